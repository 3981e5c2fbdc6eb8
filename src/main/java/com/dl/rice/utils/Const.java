/*
 * Holds app-wide constants in nested classes: string keys, server endpoint URLs, database settings
 * and integer codes. Nothing here has state or behaviour, and every value is fixed when the class
 * loads.
 */
package com.dl.rice.utils;

public final class Const {

    /**
     * Keys in SPKEY must stay unique, because two constants with the same string would address the
     * same entry wherever they are used as lookup keys, so writing one would overwrite the other.
     */
    public final static class SPKEY{

        /**
         * The constant name and its string differ in wording; only the string is compared at
         * runtime, never the name.
         */
        public static final String AUTO_REGIST = "autoregist";//自动登录

        public static final String ADDRESS_LEVEL = "address_level";//地址级数

        public static final String DEFAULT_CITY = "default_city";//定位的城市

        public static final String LOGIN = "login";

        public static final String USER_TABLE = "usertable";

        public static final String USER_TABLE_STR = "usertablestr";

        public static final String USER_TRUE_NAME = "usertruename";

        public static final String USER_SCHOOL = "userschool";

        public static final String USER_COLLEGE = "usercollege";

        public static final String USER_STUDENTID = "userstudentid";

        public static final String USER_CARDID = "usercardid";

        public static final String USER_IMAGE = "userimage";

        /**
         * The _BEFORE variants are separate strings from their base keys, so both values can be
         * kept side by side.
         */
        public static final String USER_IMAGE_BEFORE = "userbefore";

        public static final String USER_STUDENTPICURL = "userstudentpicurl";

        public static final String USER_STUDENTPICURL_BEFORE = "userstudentpicurlbefore";

        public static final String USER_CARIDPICURL = "usercaridpicurl";

        public static final String USER_CARIDPICURL_BEFORE = "usercaridpicurlbefore";

        public static final String USER_ID = "userid";

        public static final String LOGIN_TYPE = "login_type";

        /**
         * Each third-party login keeps its token, expiry and id under three separate keys; the QQ,
         * WB and RR groups differ only in their prefix.
         */
        public static final String LOGIN_QQ_TOKEN = "login_qq_token";

        public static final String LOGIN_QQ_EXPIRES_IN = "login_qq_expires_in";

        public static final String LOGIN_QQ_Id = "login_qq_id";

        public static final String LOGIN_WB_EXPIRES_IN = "login_wb_expires_in";

        public static final String LOGIN_RR_EXPIRES_IN = "login_rr_expires_in";

        public static final String LOGIN_WB_TOKEN = "login_wb_token";

        public static final String LOGIN_RR_TOKEN = "login_rr_token";

        public static final String LOGIN_WB_Id = "login_wb_id";

        public static final String LOGIN_RR_Id = "login_rr_id";

        /**
         * MESSAGE_NOREAD and UNREADMESSAGECOUNT are different strings, so they are two independent
         * entries.
         */
        public static final String MESSAGE_NOREAD = "messagenoread";

        public static final String UNREADMESSAGECOUNT = "unreadmessagecount";

        public static final String USER_CURRSTATUS = "usercurrstatus";

        public static final String USER_EDUCATION = "usereducation";

        public static final String USER_INDUSTRY = "userindustry";

        public static final String USER_STATUS = "userstatus";

        public static final String USER_ENTERDATE = "userenterdate";

        public static final String USER_SEX = "usersex";

        public static final String USER_MOBILE = "usermobile";

        /**
         * USER_ISMEDAL maps to "ismedal", without the "user" prefix that most other user keys
         * carry, so a search for the prefix misses it.
         */
        public static final String USER_ISMEDAL = "ismedal";

        public static final String USER_NICK_NAME = "usernickname";

        public static final String USER_NAME = "username";

        public static final String USER_PROGRESS = "userprogress";

        public static final String USER_BANK = "userbank";

        public static final String USER_BANKCODE = "userbankcode";

        public static final String USER_BANKCARDNAME = "userbankcardname";

        public static final String REGIST_NOTIFY = "registnotify";

        /**
         * The four BAIDU_ keys are kept apart from the user keys by their own prefix.
         */
        public static final String BAIDU_PUSH = "baidu_push";

        public static final String BAIDU_APPID = "baidu_appid";

        public static final String BAIDU_CHANNELID = "baidu_channelid";

        public static final String BAIDU_USERID = "baidu_userid";

        /**
         * DATE_TODAY is only a key name; no date value is held in this class.
         */
        public static final String DATE_TODAY = "datetoday";

        public static final String ADVICE_INFO = "adviceinfo";

        public static final String USER_FROM = "userfrom";

        public static final String USER_INVITATION = "userinvitationcode";

    }



    /**
     * Every endpoint is HOST followed by the action name and a trailing question mark, so a query
     * string can be appended directly. For example, login becomes HOST + "login?", and name=value
     * pairs joined by ampersands follow.
     */
    public final static class Host {
        /**
         * HOST and every HOST + "name?" are constant expressions, so the compiler folds them into
         * full strings and inlines them where they are used; classes that read them must be
         * recompiled after a change. HOST must end with a slash because the names are appended
         * without one.
         */
        public final static String HOST = "http://203.0.113.10/api/";

        public final static String register = HOST + "register?";

        public final static String Upimg = HOST + "upimg?";

        public final static String getagreement = HOST + "getagreement?";

        public final static String updatepsd = HOST + "updatepsd?";

        public final static String login = HOST + "login?";

        public final static String recruit = HOST + "recruit?";

        public final static String succjoblist = HOST + "succjoblist?";

        public final static String perfectinfo = HOST + "perfectinfo?";

        public final static String signin = HOST + "signin?";

        public final static String getmessagelist = HOST + "getmessagelist?";

        public final static String getmessageinfo = HOST + "getmessageinfo?";

        public final static String getwish = HOST + "getwish?";

        public final static String updatewish = HOST + "updatewish?";

        public final static String getworktime = HOST + "getworktime?";

        public final static String updateworktime = HOST + "updateworktime?";

        public final static String getprov = HOST + "getprov?";

        public final static String getcity = HOST + "getcity?";

        public final static String getcounty = HOST + "getcounty?";

        public final static String getindustry = HOST + "getindustry?";

        public final static String getjobtype = HOST + "getjobtype?";

        public final static String applyjob = HOST + "applyjob?";

        public final static String recommendjob = HOST + "recommendjob?";

        public final static String getcurrstatus = HOST + "getcurrstatus?";

        public final static String collectionapplyjob = HOST + "collectionapplyjob?";

        public final static String delcollectionapplyjob = HOST + "delcollectionapplyjob?";

        public final static String getmyjob = HOST + "getmyjob?";

        public final static String getjobagain = HOST + "getjobagain?";

        public final static String upgrade = HOST + "upgrade?";

        public final static String getinterview = HOST + "getinterview?";

        public final static String canceljob = HOST + "canceljob?";

        public final static String applyinterview = HOST + "applyinterview?";

        public final static String cancelinterview = HOST + "cancelinterview?";

        public final static String delinterview = HOST + "delinterview?";

        public final static String thirdparty_login = HOST + "thirdparty_login?";

        public final static String updatebaidu = HOST + "updatebaidu?";

        public final static String getmycollection = HOST + "getmycollection?";

        public final static String getmyinfo = HOST + "getmyinfo?";

        public final static String getreadmessage = HOST + "getreadmessage?";

        public final static String getinterviewlist = HOST + "getinterviewlist?";

        public final static String jobinfo = HOST + "jobinfo?";

        public final static String feedback = HOST + "feedback?";

        public final static String getfaq = HOST + "getfaq?";

        public final static String getrevenue = HOST + "getrevenue?";

        public final static String confirmmoney = HOST + "confirmmoney?";

        public final static String getpayinfo = HOST + "getpayinfo?";

        public final static String updatepay = HOST + "updatepay?";

        public final static String searchjob = HOST + "searchjob?";

        public final static String sendmsg = HOST + "sendmsg?";

        public final static String getinterviewplan = HOST + "getinterviewplan?";
    }

    public final static class DB_KEY {
        public static final String DNAME = "";
        public static final int DVERSION = 1;

        /**
         * SQL is an empty array, so looping over it executes no statement.
         */
        public static final String[] SQL = {

        };
    }

    /**
     * The INTENT_VALUE codes 0 to 5 are distinct ints, so a receiver can switch on them. A new
     * code needs an unused number, or two origins would be treated alike.
     */
    public final static class INTENT_VALUE{

        public static final int INFO_FROM_JOB = 0;

        public static final int INFO_FROM_MAIN = 1;

        public static final int INFO_FROM_APPLY = 2;

        public static final int INFO_FROM_NOTE = 3;

        public static final int INFO_FROM_INCOME = 4;

        public static final int INFO_FROM_COLLECT = 5;

    }
}
