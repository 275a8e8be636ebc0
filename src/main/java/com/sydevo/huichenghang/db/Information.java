/*
 * Holds the database file name and schema version and, for the users table, its column names and
 * SQL statements. The insert and update templates mark values with indexed placeholders such as
 * {0} and {1}, already inside double quotes, so callers substitute values into the text before
 * running it.
 */
package com.sydevo.huichenghang.db;

public interface Information {
    public interface DB{
        String DATABASE_NAME = "huichenghang.db";
        /**
         * Passed to SQLiteOpenHelper by SQLiteDBhelper: raising it runs onUpgrade on existing
         * installs, and lowering it runs onDowngrade, which drops and recreates users.
         */
        int DATABASE_VERSION = 1;
        public interface TABLES{
            public interface users{
                String TABLENAME = "users";
                public interface FIELDS{
                    String u_id="u_id";
                    String u_nickname="u_nickname";
                    String u_pwd="u_pwd";
                    String u_email="u_email";
                    String u_city="u_city";
                    String u_headpic="u_headpic";
                    String u_grade="u_grade";
                    String u_tel="u_tel";
                    String u_diabolo="u_diabolo";
                }
                public interface SQL{
                    /**
                     * u_id is the primary key, so a second row with the same id fails; u_diabolo
                     * falls back to 3 when a row is inserted without it, as INSERT does.
                     */
                    public static final String CREATE="Create  TABLE if not exists "+TABLENAME+"([u_id] varchar(20) PRIMARY KEY NOT NULL,[u_nickname] varchar(50),[u_pwd] varchar(50),[u_email] varchar(20),[u_city] varchar(20),[u_headpic] varchar(50),[u_grade] varchar(10),[u_tel] varchar(15),[u_diabolo] int(2) DEFAULT 3);";
                    /**
                     * Placeholders {0} to {7} follow the column order u_id through u_tel.
                     */
                    public static final String INSERT="Insert  Into "+TABLENAME+" ([u_id],[u_nickname],[u_pwd],[u_email],[u_city],[u_headpic],[u_grade],[u_tel]"
                            + "Values(\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\",\"{5}\",\"{6}\",\"{7}\");";
                    public static final String DROP="DROP TABLE IF EXISTS "+TABLENAME;
                    public static final String SELECT_ALL="select * from "+TABLENAME;
                    public static final String DELETE_ALL="DELETE FROM "+TABLENAME;
                    public static final String UPDATEADPIC="update users set u_path=\"{1}\"where [u_id]=\"{0}\"";
                    public static final String UPDATENAME="update users set u_id=\"{0}\",u_name=\"{1}\"";
                    public static final String UPDATENOBY="update users set u_id=\"{0}\",u_nickname=\"{1}\",u_pwd=\"{2}\",u_email=\"{3}\",u_city=\"{4}\",u_headpic=\"{5}\",u_grade=\"{6}\",u_tel=\"{7}\"";
                    /**
                     * {0} selects the row by u_id and {1} is the new password; UPDATEDIABOLO below
                     * uses the same order for its value.
                     */
                    public static final String UPDATEPWD="update users set [u_pwd]=\"{1}\"where [u_id]=\"{0}\"";
                    public static final String UPDATEPWDACCOUNT="update users set u_acc=\"{1}\",u_pwd=\"{2}\"where [u_id]=\"{0}\"";
                    public static final String UPDATEDIABOLO="update users set u_diabolo=\"{1}\"where [u_id]=\"{0}\"";
                }
            }
        }
    }
}
