/*
 * Holds the table names, column names and CREATE TABLE statements for an SQL database as static
 * strings. Each CREATE_ string is built once, during class initialization, by joining the name
 * fields declared above it. That means the DDL text and the name fields other code uses for
 * queries start out identical. Every statement uses IF NOT EXISTS, so running it against a
 * database that already has that table leaves the table unchanged; a column added here will not
 * reach an existing table that way.
 */
package com.welrifen.paid.util;

/**
 * Only static members are declared and no constructor is written, so the class is used through its
 * fields alone.
 */
public class IDBConstants { 

    /**
     * The final fields here, and TWITTERACCESSSECRET, are compile-time constants, so the compiler
     * copies their values into every class that reads them; changing one means recompiling those
     * readers. Each line pairs a table name with its own columns.
     */
    public static final String LAP_TABLE = "LAP_TABLE";public static final String TOTAL_TIME = "TOTAL_TIME";public static final String CURRENT_TIME = "CURRENT_TIME";
    public static final String SHOWWEATHER_TABLE = "SHOWWEATHER_TABLE";public static final String ISSHOWWEATHER = "ISSHOWWEATHER";
    public static final String ALARM_SKIP = "ALARM_SKIP";public static final String ISSKIP = "ISSKIP";
    public static final String SHOW_NOTIFICATION_TABLE = "SHOW_NOTIFICATION_TABLE";public static final String ISSHOWNOTIFICATION = "ISSHOWNOTIFICATION";
    public static final String SPLASH_TABLE = "SPLASH_TABLE";public static final String ISPLAYSOUND = "ISPLAYSOUND";
    /**
     * Both tables named here reuse the column lists of ALARM and ALARM_SETTINGS; see
     * CREATE_DEFAULT_TABLE_ALARM and CREATE_TABLE_DEFAULT_ALARM_SETTING.
     */
    public static final String DEFAULT_ALARM_TABLE_NAME = "DEFAULT_ALARM";public static final String DEFAULT_ALARM_SETTINGS_TABLE_NAME = "DEFAULT_ALARM_SETTINGS";

    /**
     * From here on most fields are static but not final, so any code can reassign them at runtime.
     * A reassignment made after class initialization does not reach the CREATE_ strings, which
     * already hold the old text. DATABASE_NAME is not part of any statement in this class.
     */
    public static String DATABASE_NAME = "ALARM_DATABASE_PRO";public static String ALARM_TABLE_NAME = "ALARM"; public static String ID_COLUMN = "ID";
    /**
     * Columns of both the ALARM and DEFAULT_ALARM tables.
     */
    public static String ALARMTIME = "ALARMTIME";public static String ALARMLABEL = "ALARMLABEL";public static String SNOOZEDURATION = "SNOOZEDURATION";
    public static String ISREPEAT = "ISREPEAT";public static String ISALARMSTATUS = "ISALARMSTATUS";public static String ISALARMSCHEDULED = "ISALARMSCHEDULED";
    public static String SNOOZELEFT = "SNOOZELEFT";
    public static String ISSNOOZED = "ISSNOOZED";public static String SNOOZETIME = "SNOOZETIME";

    public static String ALARM_SETTINGS_TABLE = "ALARM_SETTINGS";
    /**
     * ALARM_ID names a column in ALARM_SKIP and in both alarm settings tables.
     * NOTIFICATION_ALARM_ID holds the same text for the notification table.
     */
    public static String ALARM_ID = "ALARM_ID";public static String ALARMSOUNDNAME = "ALARMSOUNDNAME";public static String ALARMSOUNDPATH = "ALARMSOUNDPATH";
    public static String ISALARMSOUNDFROMMUSIC = "ISALARMSOUNDFROMMUSIC";public static String ALARMVOLUME = "ALARMVOLUME";
    public static String ISSHAKETODISMISS = "ISSHAKETODISMISS";public static String ISPUZZLETODISMISS = "ISPUZZLETODISMISS";
    public static String ISSHAKETOSNOOZE = "ISSHAKETOSNOOZE";public static String ISPUZZLETOSNOOZE = "ISPUZZLETOSNOOZE";
    public static String ISMAXSNOOZELIMIT = "ISMAXSNOOZELIMIT";public static String MAXSNOOZEAMOUNT = "MAXSNOOZEAMOUNT";
    public static String ISSHOWSNOOZEPRESETS = "ISSHOWSNOOZEPRESETS";
    /**
     * Declared TEXT in the settings tables, unlike the INTEGER columns around it.
     */
    public static String REPEATDAYS = "REPEATDAYS";
    public static String ISGRADUALINCREASE = "ISGRADUALINCREASE";public static String GRADUALLENGTH = "GRADUALLENGTH";
    public static String ISDISABLESNOOZE = "ISDISABLESNOOZE";
    public static String ISVIBRATING = "ISVIBRATING";
    public static String MATHDIFFICULTYLEVEL = "MATHDIFFICULTYLEVEL";public static String ISMATHTOSNOOZE = "ISMATHTOSNOOZE";public static String ISMATHTODISMISS = "ISMATHTODISMISS";
    public static String NOOFCORRECTIONSMATH = "NOOFCORRECTIONSMATH";
    public static String ISALARMINSILENTMODE = "ISALARMINSILENTMODE";
    public static String INCALLALARMBEHAVIOUR = "INCALLALARMBEHAVIOUR";
    public static String ALARMSOUND_TYPE = "ALARMSOUND_TYPE";

    /**
     * The fields from here down to WEATHERPARAM are columns of this table only, including the
     * quick nap and countdown sound columns.
     */
    public static String ALARM_GENERALSETTINGS_TABLE = "ALARM_GENERALSETTINGS";
    public static String BACKGROUNDTHEME = "BACKGROUNDTHEME";
    public static String ISTWHOURFORMAT = "ISTWHOURFORMAT";
    public static String BRIGHTNESSLEVEL = "BRIGHTNESSLEVEL";
    public static String ISBUTTONSOUNDS = "ISBUTTONSOUNDS";

    public static String ALARMSOUND_QUICKNAP_NAME = "ALARMSOUND_QUICKNAP_NAME";
    public static String ALARMSOUND_QUICKNAP_PATH = "ALARMSOUND_QUICKNAP_PATH";
    public static String ISALARMSOUND_QUICKNAP_FROMMUSIC = "ISALARMSOUND_QUICKNAP_FROMMUSIC";

    public static String ALARMSOUND_COUNTDOWN_NAME = "ALARMSOUND_COUNTDOWN_NAME";
    public static String ALARMSOUND_COUNTDOWN_PATH = "ALARMSOUND_COUNTDOWN_PATH";
    public static String ISALARMSOUND_COUNTDOWN_FROMMUSIC = "ISALARMSOUND_COUNTDOWN_FROMMUSIC";
    public static String ISDOUBLETAPFLASHLIGHT = "ISDOUBLETAPFLASHLIGHT";

    public static String ISNIGHTMODE = "ISNIGHTMODE";
    public static String HOMEBRIGHTNESSLEVEL = "HOMEBRIGHTNESSLEVEL";
    public static String ISVACATIONMODEON = "ISVACATIONMODEON";
    public static String SHAKESENSITIVITY = "SHAKESENSITIVITY";
    public static String ISNIGHTMODESCREEN = "ISNIGHTMODESCREEN";
    public static String SELECTEDNEWSSOURCE = "SELECTEDNEWSSOURCE";
    public static String ISWEATHERON = "ISWEATHERON";
    public static String WEATHERPARAM = "WEATHERPARAM";

    /**
     * The quick nap table keeps only its time, selection and insertion time; its sound columns
     * live in the general settings table.
     */
    public static String QUICKNAP_TABLE = "QUICKNAP_TABLE";
    public static String QUICKNAPTIME = "QUICKNAPTIME";
    public static String SELETEDVALUE = "SELETEDVALUE";
    public static String QUICKNAPINSERTEDTIME = "QUICKNAPINSERTEDTIME";

    /**
     * TIMERINSERTEDTIME and TIMERTIME are also columns of EGG_TIMER_TABLE, so renaming either
     * changes both tables.
     */
    public static String TIMER_TABLE = "TIMER_TABLE";
    public static String TIMERINSERTEDTIME = "TIMERINSERTEDTIME";
    public static String TIMERTIME = "TIMERTIME";
    public static String PAUSESELECTED = "PAUSESELECTED";

    public static String EGG_TIMER_TABLE = "EGG_TIMER_TABLE";
    public static String EGG_SIZE = "EGG_SIZE";
    public static String EGG_TYPE = "EGG_TYPE";

    public static String TIMER_PRESET_TABLE = "TIMER_PRESET_TABLE";
    public static String TIMER_PRESET_VALUE = "TIMER_PRESET_VALUE";
    public static String TIMER_PRESET_LABEL = "TIMER_PRESET_LABEL";

    public static String NOTIFICATION_TABLE = "NOTIFICATION_TABLE";
    /**
     * Same text as ALARM_ID, so the notification table and the settings tables share one column
     * name. Changing only one of the two fields splits them.
     */
    public static String NOTIFICATION_ALARM_ID = "ALARM_ID";


    public static String LOGGED_IN_STATUS_TABLE = "LOGGED_IN_STATUS_TABLE";
    public static String SOCIAL_NETWORK = "SOCIAL_NETWORK";
    public static String LOGGEDIN = "LOGGEDIN";
    public static String SHOWUPDATES = "SHOWUPDATES";
    public static String SHOWNOTIFICATION = "SHOWNOTIFICATION";

    public static String SOCIAL_MESSAGES = "SOCIAL_MESSAGES";
    public static String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static String MESSAGE_TEXT = "MESSAGE_TEXT";
    public static String MESSAGE_TIME = "MESSAGE_TIME";
    public static String MESSAGE_FROM = "MESSAGE_FROM";
    public static String MESSAGE_STATUS_ID = "MESSAGE_STATUS_ID" ;
    public static String MESSAGE_FROM_ID = "MESSAGE_FROM_ID";

    public static String NEWS_CATEGORY_TABLE = "NEWS_CATEGORIES";
    public static String NEWS_CATEGORY_ID = "NEWS_CATEGORY_ID";
    public static String ISSELECTED = "ISSELECTED";

    public static String WEATHER_TABLE = "WEATHER_TABLE";
    public static String CURRENTWEATHER = "CURRENTWEATHER";
    public static String HIGHVALUE = "HIGHVALUE";
    public static String LOWVALUE = "LOWVALUE";
    public static String CONDITION = "CONDITION";

    /**
     * Columns of EXTRA_TABLE, together with FBTOKEN, TWITTERACCESSKEY and the TWITTERACCESSSECRET
     * name below.
     */
    public static String ISTERMSSHOWN = "ISTERMSSHOWN";
    public static String NOTIFICATIONICON = "NOTIFICATIONICON";

    public static String FBTOKEN = "FBTOKEN";

    public static String TWITTERACCESSKEY = "TWITTERACCESSKEY";

    /**
     * CREATE_EXTRA_TABLE writes this column name as a literal instead of reading this field, so
     * the two only match while they are kept the same by hand.
     */
    public static final String TWITTERACCESSSECRET = "TWITTERACCESSSECRET";
    /**
     * Every CREATE_ string must come after the non-final names it reads, because static fields
     * initialize in textual order. Moved above ID_COLUMN, the statement would read null and
     * contain the text "null". As written it yields "CREATE TABLE IF NOT EXISTS LAP_TABLE( ID
     * INTEGER PRIMARY KEY,TOTAL_TIME TEXT,CURRENT_TIME TEXT)"; the missing space before the
     * parenthesis is still valid SQL.
     */
    public static String CREATE_LAP_TABLE = "CREATE TABLE IF NOT EXISTS " + LAP_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + TOTAL_TIME + " TEXT,"
                                    + CURRENT_TIME + " TEXT)";
    /**
     * Yields a two-column table: ID as the INTEGER PRIMARY KEY and ISSHOWWEATHER as INTEGER.
     */
    public static String CREATE_SHOWWEATHER_TABLE = "CREATE TABLE IF NOT EXISTS " + SHOWWEATHER_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ISSHOWWEATHER + " INTEGER)";
    /**
     * Links the skip flag to an alarm through an ALARM_ID column, giving three columns: ID,
     * ALARM_ID and ISSKIP.
     */
    public static String CREATE_SKIPALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + ALARM_SKIP +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ALARM_ID + " INTEGER,"
                                    + ISSKIP + " INTEGER)";
    public static String CREATE_SHOWNOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + SHOW_NOTIFICATION_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ISSHOWNOTIFICATION + " INTEGER)";
    /**
     * The only column besides ID is ISPLAYSOUND, declared INTEGER.
     */
    public static String CREATE_SPLASHSOUND_TABLE = "CREATE TABLE IF NOT EXISTS " + SPLASH_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ISPLAYSOUND + " INTEGER)";

    /**
     * Declared directly above CREATE_LICENSE_TABLE, which reads both fields while the class
     * initializes.
     */
    public static String ISLICENSED = "ISLICENSED";
    public static String LICENSE_TABLE = "LICENSE_TABLE";

    public static String CREATE_LICENSE_TABLE = "CREATE TABLE IF NOT EXISTS " + LICENSE_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ISLICENSED + " INTEGER)";

    public static String EXTRA_TABLE = "EXTRA_TABLE";

    /**
     * The first four columns come from fields. The fifth, "TWITTERACCESSSECRET TEXT", is spelled
     * out in the string itself, so it ignores any change to the field of that name.
     */
    public static String CREATE_EXTRA_TABLE = "CREATE TABLE IF NOT EXISTS " + EXTRA_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ISTERMSSHOWN + " INTEGER,"
                                    + NOTIFICATIONICON + " INTEGER,"
                                    + FBTOKEN + " TEXT,"
                                    + TWITTERACCESSKEY + " TEXT,"
                                    + "TWITTERACCESSSECRET TEXT)";

    /**
     * Stores HIGHVALUE, LOWVALUE and CURRENTWEATHER as INTEGER and CONDITION as TEXT, so a
     * non-integer reading has to be converted before it fits these columns.
     */
    public static String CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS " + WEATHER_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + CURRENTWEATHER + " INTEGER,"
                                    + HIGHVALUE + " INTEGER,"
                                    + LOWVALUE + " INTEGER,"
                                    + CONDITION + " TEXT)";

    /**
     * Besides ID, each row carries a NEWS_CATEGORY_ID and an ISSELECTED value, both INTEGER.
     */
    public static String CREATE_NEWS_CATEGORIES_TABLE = "CREATE TABLE IF NOT EXISTS " + NEWS_CATEGORY_TABLE +
                                    "( " +ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + NEWS_CATEGORY_ID + " INTEGER,"
                                    + ISSELECTED + " INTEGER)";

    /**
     * Only MESSAGE_TYPE is INTEGER. MESSAGE_STATUS_ID and MESSAGE_FROM_ID are TEXT like the
     * message body, so identifiers are read and compared as strings.
     */
    public static String CREATE_SOCIAL_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + SOCIAL_MESSAGES +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + MESSAGE_TYPE + " INTEGER,"
                                    + MESSAGE_TEXT + " TEXT,"
                                    + MESSAGE_TIME + " TEXT,"
                                    + MESSAGE_FROM + " TEXT,"
                                    + MESSAGE_STATUS_ID + " TEXT,"
                                    + MESSAGE_FROM_ID + " TEXT)";

    /**
     * SOCIAL_NETWORK is a TEXT column and the other three flags are INTEGER, so each row holds one
     * network's state under its name.
     */
    public static String CREATE_SOCIAL_MEDIA_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS " + LOGGED_IN_STATUS_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + SOCIAL_NETWORK + " TEXT,"
                                    + LOGGEDIN + " INTEGER,"
                                    + SHOWUPDATES + " INTEGER,"
                                    + SHOWNOTIFICATION + " INTEGER)";

    /**
     * NOTIFICATION_ALARM_ID resolves to "ALARM_ID", giving "CREATE TABLE IF NOT EXISTS
     * NOTIFICATION_TABLE( ID INTEGER PRIMARY KEY,ALARM_ID INTEGER)".
     */
    public static String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + NOTIFICATION_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + NOTIFICATION_ALARM_ID + " INTEGER)";

    /**
     * TIMERTIME and TIMERINSERTEDTIME are TEXT, so any arithmetic on them must parse them first;
     * PAUSESELECTED is INTEGER.
     */
    public static String CREATE_TABLE_TIMER = "CREATE TABLE IF NOT EXISTS " + TIMER_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + TIMERINSERTEDTIME + " TEXT,"
                                    + TIMERTIME + " TEXT,"
                                    + PAUSESELECTED + " INTEGER)";

    /**
     * Reuses the two timer time columns of TIMER_TABLE and adds EGG_TYPE and EGG_SIZE, both TEXT.
     */
    public static String CREATE_TABLE_EGG_TIMER = "CREATE TABLE IF NOT EXISTS " + EGG_TIMER_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + TIMERINSERTEDTIME + " TEXT,"
                                    + TIMERTIME + " TEXT,"
                                    + EGG_TYPE + " TEXT,"
                                    + EGG_SIZE + " TEXT)";

    /**
     * Both the preset value and its label are TEXT columns.
     */
    public static String CREATE_TABLE_TIMER_PRESET = "CREATE TABLE IF NOT EXISTS " + TIMER_PRESET_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + TIMER_PRESET_VALUE + " TEXT,"
                                    + TIMER_PRESET_LABEL + " TEXT)";

    /**
     * QUICKNAPTIME and QUICKNAPINSERTEDTIME are TEXT, while SELETEDVALUE is INTEGER.
     */
    public static String CREATE_TABLE_QUICKNAP = "CREATE TABLE IF NOT EXISTS " + QUICKNAP_TABLE +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + QUICKNAPTIME + " TEXT,"
                                    + SELETEDVALUE + " INTEGER,"
                                    + QUICKNAPINSERTEDTIME + " TEXT)";


    /**
     * Ten columns: ID, the TEXT columns ALARMTIME and ALARMLABEL, then seven INTEGER columns. The
     * stray space in " TEXT ," is ignored by SQL.
     */
    public static String CREATE_TABLE_ALARM = "CREATE TABLE IF NOT EXISTS " + ALARM_TABLE_NAME +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ALARMTIME + " TEXT,"
                                    + ALARMLABEL + " TEXT ,"
                                    + SNOOZEDURATION + " INTEGER,"
                                    + ISREPEAT + " INTEGER,"
                                    + ISALARMSTATUS + " INTEGER,"
                                    + ISALARMSCHEDULED + " INTEGER,"
                                    + SNOOZELEFT + " INTEGER,"
                                    + ISSNOOZED + " INTEGER,"
                                    + SNOOZETIME + " INTEGER)";

    /**
     * Identical to CREATE_TABLE_ALARM except for the table name. A column added to only one of the
     * two statements makes the tables differ in shape.
     */
    public static String CREATE_DEFAULT_TABLE_ALARM = "CREATE TABLE IF NOT EXISTS " + DEFAULT_ALARM_TABLE_NAME +
                                    "( " + ID_COLUMN + " INTEGER PRIMARY KEY,"
                                    + ALARMTIME + " TEXT,"
                                    + ALARMLABEL + " TEXT ,"
                                    + SNOOZEDURATION + " INTEGER,"
                                    + ISREPEAT + " INTEGER,"
                                    + ISALARMSTATUS + " INTEGER,"
                                    + ISALARMSCHEDULED + " INTEGER,"
                                    + SNOOZELEFT + " INTEGER,"
                                    + ISSNOOZED + " INTEGER,"
                                    + SNOOZETIME + " INTEGER)";

    /**
     * Builds 25 columns, ID plus 24 settings. Only REPEATDAYS, MATHDIFFICULTYLEVEL and
     * INCALLALARMBEHAVIOUR are TEXT; the other settings are INTEGER. The blank lines inside the
     * expression are only source spacing. Each piece ends in a comma except the last, which closes
     * the parenthesis, so a new column must be inserted with its own trailing comma before
     * ALARMSOUND_TYPE.
     */
    public static String CREATE_TABLE_ALARM_SETTING =  "CREATE TABLE IF NOT EXISTS "+ ALARM_SETTINGS_TABLE +
            " ("+ID_COLUMN+" INTEGER PRIMARY KEY,"
                    + ALARM_ID+ " INTEGER ,"
                    + ALARMSOUNDNAME+ " TEXT,"
                    + ALARMSOUNDPATH+ " TEXT,"
                    +ISALARMSOUNDFROMMUSIC+" INTEGER,"
                    + ALARMVOLUME+" INTEGER,"
                    + ISSHAKETODISMISS+ " INTEGER,"
                    + ISPUZZLETODISMISS+ " INTEGER ,"
                    + ISSHAKETOSNOOZE+ " INTEGER ,"
                    + ISPUZZLETOSNOOZE+ " INTEGER ,"
                    + ISMAXSNOOZELIMIT+ " INTEGER ,"
                    + MAXSNOOZEAMOUNT+ " INTEGER ,"
                    + ISSHOWSNOOZEPRESETS+ " INTEGER ,"
                    + REPEATDAYS + " TEXT,"
                    + ISDISABLESNOOZE+ " INTEGER ,"

                    + ISGRADUALINCREASE+ " INTEGER ,"
                    + GRADUALLENGTH+" INTEGER,"

                    + ISVIBRATING+" INTEGER,"

                    + MATHDIFFICULTYLEVEL + " TEXT,"
                    + ISMATHTOSNOOZE + " INTEGER,"
                    + ISMATHTODISMISS + " INTEGER,"
                    + NOOFCORRECTIONSMATH + " INTEGER,"
                    + ISALARMINSILENTMODE + " INTEGER,"
                    + INCALLALARMBEHAVIOUR + " TEXT,"
                    + ALARMSOUND_TYPE + " INTEGER)";

    /**
     * Same 25 columns, in the same order, as CREATE_TABLE_ALARM_SETTING, with only the table name
     * changed; edits to one column list need the same edit here to keep the shapes equal.
     */
    public static String CREATE_TABLE_DEFAULT_ALARM_SETTING =  "CREATE TABLE IF NOT EXISTS "+ DEFAULT_ALARM_SETTINGS_TABLE_NAME +
            " ("+ID_COLUMN+" INTEGER PRIMARY KEY,"
                + ALARM_ID+ " INTEGER ,"
                + ALARMSOUNDNAME+ " TEXT,"
                + ALARMSOUNDPATH+ " TEXT,"
                +ISALARMSOUNDFROMMUSIC+" INTEGER,"
                + ALARMVOLUME+" INTEGER,"
                + ISSHAKETODISMISS+ " INTEGER,"
                + ISPUZZLETODISMISS+ " INTEGER ,"
                + ISSHAKETOSNOOZE+ " INTEGER ,"
                + ISPUZZLETOSNOOZE+ " INTEGER ,"
                + ISMAXSNOOZELIMIT+ " INTEGER ,"
                + MAXSNOOZEAMOUNT+ " INTEGER ,"
                + ISSHOWSNOOZEPRESETS+ " INTEGER ,"
                + REPEATDAYS + " TEXT,"
                + ISDISABLESNOOZE+ " INTEGER ,"

                + ISGRADUALINCREASE+ " INTEGER ,"
                + GRADUALLENGTH+" INTEGER,"

                + ISVIBRATING+" INTEGER,"

                + MATHDIFFICULTYLEVEL + " TEXT,"
                + ISMATHTOSNOOZE + " INTEGER,"
                + ISMATHTODISMISS + " INTEGER,"
                + NOOFCORRECTIONSMATH + " INTEGER,"
                + ISALARMINSILENTMODE + " INTEGER,"
                + INCALLALARMBEHAVIOUR + " TEXT,"
                + ALARMSOUND_TYPE + " INTEGER)";

    /**
     * Builds 20 columns, ID plus 19 settings, with no space between the table name and the
     * parenthesis, which SQL accepts. The trailing space after WEATHERPARAM TEXT is harmless. A
     * column appended after WEATHERPARAM needs a comma added to that piece, or the statement will
     * not parse.
     */
    public static String CREATE_TABLE_GENERALSETTINGS = "CREATE TABLE IF NOT EXISTS "+ ALARM_GENERALSETTINGS_TABLE +
            "("+ ID_COLUMN + " INTEGER PRIMARY KEY," +
            BACKGROUNDTHEME + " TEXT ,"+
            ISTWHOURFORMAT + " INTEGER ," +
            BRIGHTNESSLEVEL + " INTEGER ," +
            ISBUTTONSOUNDS + " INTEGER ," +
            ALARMSOUND_QUICKNAP_NAME + " TEXT ," +
            ALARMSOUND_QUICKNAP_PATH + " TEXT ," +
            ISALARMSOUND_QUICKNAP_FROMMUSIC + " INTEGER ," +
            ALARMSOUND_COUNTDOWN_NAME + " TEXT ," +
            ALARMSOUND_COUNTDOWN_PATH + " TEXT ," +
            ISALARMSOUND_COUNTDOWN_FROMMUSIC + " INTEGER ," +
            ISDOUBLETAPFLASHLIGHT + " INTEGER ," +
            ISNIGHTMODE + " INTEGER, " +
            HOMEBRIGHTNESSLEVEL + " INTEGER, " +
            ISVACATIONMODEON + " INTEGER, " +
            SHAKESENSITIVITY + " TEXT, " +
            ISNIGHTMODESCREEN + " INTEGER, " +
            SELECTEDNEWSSOURCE + " TEXT, " +
            ISWEATHERON + " INTEGER, " +
            WEATHERPARAM + " TEXT " +
            ")";
}
