#!/usr/bin/env python3
"""Stand-in for the app's image server, which can't be had here: serves the logo and ad images in
stubs/AndroidImageTry as http://127.0.0.1:8080/AndroidImageTry/<name>, the image_server setting."""
import functools
import http.server
import os

handler = functools.partial(http.server.SimpleHTTPRequestHandler,
                            directory=os.path.dirname(os.path.abspath(__file__)))
http.server.ThreadingHTTPServer(("127.0.0.1", 8080), handler).serve_forever()
