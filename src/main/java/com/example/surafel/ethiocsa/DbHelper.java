/*
 * Keeps the app's SQLite database of categories, associations, sectors and companies, and answers
 * the screens' lookups as Cursors. The constructor opens the database for writing at once, so
 * onCreate builds the six tables the first time the file is made, and onUpgrade drops them all and
 * calls onCreate again. populateDB runs one SQL statement to load data. The query methods follow
 * the links category to association to sector to company, through the association_company and
 * company_sector join tables. Each query method opens the database itself and hands an open Cursor
 * to the caller, who is left to close it.
 */
package com.example.surafel.ethiocsa;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
//    create or open a database
    public static final String DATABASE_NAME="ethio_csa_final_database.db";
    static String error ="NO CHANGE";
    public DbHelper(Context context) {
        // Version 1. onUpgrade runs only when this number is raised above the one stored in the
        // database file.
        super(context,DATABASE_NAME, null, 1);
        // Opening for writing here creates the file and runs onCreate right away, instead of
        // waiting for the first query.
        getWritableDatabase();
    }

//    create the tables
    @Override
    public void onCreate(SQLiteDatabase db) {
//        create category table
        String createCategoryTable ="CREATE TABLE `category` (\n" +
                "`id` int(11) NOT NULL,\n" +
                "`name` varchar(255) NOT NULL,\n" +
                "`description` text,\n" +
                "PRIMARY KEY (id)\n"+
                ")";
        // Tables are made with parents first: category, then association, then company, then the
        // join and sector tables that refer to them.
        db.execSQL(createCategoryTable);
//        create association table
        String createAssociationTable ="CREATE TABLE `association` (\n" +
                "`id` int(11) NOT NULL,\n"+
                "  `name` varchar(255) NOT NULL,\n" +
                "  `description` text,\n" +
                "  `category_id` int(11) NOT NULL,\n" +
                "FOREIGN KEY (category_id) REFERENCES category(id) ON DELETE CASCADE ON UPDATE CASCADE\n" +
                "PRIMARY KEY(id)\n" +
                ")";
        db.execSQL(createAssociationTable);
//        create company table
        String createCompanyTable="CREATE TABLE `company` (\n"+
                "`id` int(11) NOT NULL,\n"+
                "  `CompanyName` varchar(26) DEFAULT NULL,\n" +
                "  `Tel1` varchar(14) DEFAULT NULL,\n" +
                "  `Tel2` varchar(14) DEFAULT NULL,\n" +
                "  `Tel3` varchar(14) DEFAULT NULL,\n" +
                "  `Tel4` varchar(14) DEFAULT NULL,\n" +
                "  `Tel5` varchar(14) DEFAULT NULL,\n" +
                "  `Tel6` varchar(14) DEFAULT NULL,\n" +
                "  `Mob1` varchar(14) DEFAULT NULL,\n" +
                "  `Mob2` varchar(14) DEFAULT NULL,\n" +
                "  `Mob3` varchar(14) DEFAULT NULL,\n" +
                "  `Mob4` varchar(14) DEFAULT NULL,\n" +
                "  `Mob5` varchar(14) DEFAULT NULL,\n" +
                "  `Mob6` varchar(14) DEFAULT NULL,\n" +
                "  `Fax1` varchar(40) DEFAULT NULL,\n" +
                "  `Fax2` varchar(40) DEFAULT NULL,\n" +
                "  `Fax3` varchar(40) DEFAULT NULL,\n" +
                "  `POBox` varchar(40) DEFAULT NULL,\n" +
                "  `Email1` varchar(40) DEFAULT NULL,\n" +
                "  `Email2` varchar(40) DEFAULT NULL,\n" +
                "  `Email3` varchar(40) DEFAULT NULL,\n" +
                "  `WebSite` varchar(40) DEFAULT NULL,\n" +
                "  `City` varchar(40) DEFAULT NULL,\n" +
                "  `Address` varchar(40) DEFAULT NULL,\n" +
                "  `Latitude` varchar(40) DEFAULT NULL,\n" +
                "  `Longitude` varchar(40) DEFAULT NULL,\n" +
                "  `Logo` varchar(40) DEFAULT NULL,\n" +
                "  `Ad` varchar(40) DEFAULT NULL,\n" +
                "PRIMARY KEY(id)\n"+
                ")";
        // Column order matters, because SearchCompanyDetail reads select * rows by position (2 to
        // 13 are Tel1 to Mob6, 23 is Address). Adding or moving a column here shifts those
        // indices.
        db.execSQL(createCompanyTable);
//      create association_company table
        String associationCompany ="CREATE TABLE `association_company` (\n"+
                "`id` int(11) NOT NULL,\n"+
                "  `association_id` int(11) NOT NULL,\n" +
                "  `company_id` int(11) NOT NULL,\n" +
                "  FOREIGN KEY(association_id ) REFERENCES association(id) ON DELETE CASCADE ON UPDATE CASCADE,\n"+
                " FOREIGN KEY(company_id)  REFERENCES company(id) ON DELETE CASCADE ON UPDATE CASCADE,\n" +
                "PRIMARY KEY(id,association_id ,company_id)\n"+
                ")";
        // The primary key covers all three columns, so only an exact repeat of id, association and
        // company together is rejected. This links associations and companies many to many.
        db.execSQL(associationCompany);
//      create sector table
        String sectorTable ="CREATE TABLE `sector` (\n"+
                "`id` int(11) NOT NULL,\n" +
                "  `name` varchar(255) NOT NULL,\n" +
                "  `description` text,\n" +
                "  `association_id` int(11) NOT NULL,\n" +
                "PRIMARY KEY(id),"+"FOREIGN KEY (association_id) REFERENCES association(id) ON DELETE CASCADE ON UPDATE CASCADE\n" +
                ")";
        // Each sector belongs to one association through association_id. getSectors and
        // checkAssociationSector filter on this column.
        db.execSQL(sectorTable);
//      create company_sector table
        String companySector ="CREATE TABLE `company_sector` (\n" +
                "  `id` int(11) NOT NULL,\n" +
                "  `company_id` int(11) NOT NULL,\n" +
                "  `sector_id` int(11) NOT NULL,\n" +
                "FOREIGN KEY (company_id) REFERENCES company(id) ON DELETE CASCADE ON UPDATE CASCADE,\n" +
                "FOREIGN KEY(sector_id) REFERENCES  sector(id) ON DELETE CASCADE ON UPDATE CASCADE,\n" +
                "PRIMARY KEY(id,company_id, sector_id)\n"+
                ")";
        // Links companies and sectors the same way association_company links companies and
        // associations, with the same three-column key.
        db.execSQL(companySector);

    }
//    drop tables of database and create them again
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All six tables are dropped, so every stored row is lost. onCreate then rebuilds them
        // empty, and the data has to be loaded again through populateDB.
        db.execSQL("drop table if exists category");
        db.execSQL("drop table if exists association");
        db.execSQL("drop table if exists company");
        db.execSQL("drop table if exists association_company");
        db.execSQL("drop table if exists sector");
        db.execSQL("drop table if exists company_sector");
        onCreate(db);
    }
    /**
     * Runs one statement and returns an SQLException in both cases. On success it is a new one
     * whose message is "Success"; on failure it is the exception that was thrown, so the caller
     * tells them apart by the message. The database is closed only after a statement succeeds.
     */
    public SQLException populateDB(String query){
//        insert data in to the sqlite
        SQLiteDatabase db = this.getWritableDatabase();
        SQLException result= null;
        try
        {
            db.execSQL(query);
            db.close();
            result=new SQLException("Success");
        }
        catch (SQLException exception)
        {
            result = exception;
        }
        return result;
    }
    //        get company list
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every company with all columns, in the table's column order.
        Cursor res = db.rawQuery("select * from company",null);
        return  res;
    }
    //        get association list of a category
    public Cursor getCategories(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The _id alias is needed because CursorAdapter requires a column of that name, and list
        // clicks report it as the item id. FederalFragment passes category 1 and RegionalFragment
        // passes 2, then both forward the clicked id as the association id.
        Cursor res = db.rawQuery("select id as _id,name from association where category_id ="+id,null);
        return  res;
    }
    //        get sector list of an association
    public Cursor getSectors(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the sectors of one association, again aliased to _id, so SectorFragment's clicks
        // yield sector ids.
        Cursor res = db.rawQuery("select id as _id,name from sector where association_id ="+id,null);
        return  res;
    }
    //        check the existence of sector for this association
    public Cursor checkAssociationSector(int assosId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // count(*) always gives exactly one row. For example, an association with 3 sectors yields
        // sector_count 3, and one with none yields 0, in which case the fragments open the company
        // list directly.
        Cursor res = db.rawQuery("select count(*) as 'sector_count' from `sector` join `association` on `sector`.`association_id` = `association`.`id` where `association`.`id` ="+assosId,null);
        return  res;
    }

    //        get company on association
    public Cursor getAssociationCompany(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the companies linked to one association through association_company, with only
        // id (as _id), name, first phone and logo.
        Cursor res = db.rawQuery("select `company`.`id` as '_id', `company`.`CompanyName`, `company`.`Tel1`, `company`.`Logo` from `association_company` join `company` on `association_company`.`company_id` = `company`.`id` where `association_company`.`association_id` ="+ id,null);
        return  res;
    }
    //        get company under sector
    public Cursor getSectorCompany(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the same four columns for the companies linked to one sector through
        // company_sector.
        Cursor res = db.rawQuery("select `company`.`id` as '_id', `company`.`CompanyName`, `company`.`Tel1`, `company`.`Logo` from `company_sector` join `company` on `company_sector`.`company_id` = `company`.`id` where `company_sector`.`sector_id` ="+ id,null);
        return  res;
    }
//        get company detail
    public Cursor getCompany(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // select * keeps the table's column order, which SearchCompanyDetail relies on when
        // reading by position. An unknown id gives an empty cursor.
        Cursor res = db.rawQuery("select * from company where id = "+id,null);
        return  res;
    }
    //        check the existence of application data
    public Cursor getCompanyCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every company row rather than a count. The cursor's row count is the number of
        // companies, and it is 0 before any data is loaded.
        Cursor res = db.rawQuery("select * from company",null);
        return  res;
    }
//        search in database
    public Cursor search(String query, String... args) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The query text runs exactly as given, so the caller supplies the complete SQL and the
        // values of its ? parameters.
        Cursor res = db.rawQuery(query,args);
        return  res;
    }
    //        get association
    public Cursor getAssociation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the names of every association the company is linked to, one row per link.
        Cursor res = db.rawQuery("select `association`.`name` from `association_company` join `association` on `association_company`.`association_id` = `association`.`id` where `association_company`.`company_id` ="+ id,null);
        return  res;
    }
//        get sector
    public Cursor getCompanySector(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns only sector ids, one per company_sector link. getCompanyAssociationBySector can
        // turn such an id into its association's name.
        Cursor res = db.rawQuery("select `sector`.`id` from `company_sector` join `sector` on `company_sector`.`sector_id` = `sector`.`id` where `company_sector`.`company_id` ="+ id,null);
        return  res;
    }
//        get association by sector
    public Cursor getCompanyAssociationBySector(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the name of the association that owns the sector, or an empty cursor if the
        // sector id is unknown.
        Cursor res = db.rawQuery("select `association`.`name` from `sector` join `association` on `sector`.`association_id` = `association`.`id` where `sector`.`id` ="+ id,null);
        return  res;
    }

}
