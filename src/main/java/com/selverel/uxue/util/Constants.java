/*
 * Holds shared settings for the app: role codes, local storage paths, the server base URLs, and
 * builders that return full request URLs. Every builder except getFileURL works the same way. It
 * writes a relative path, plus any query, into its matching static field, then returns one base
 * URL joined to that field. The bases are read when the method is called, so the non-final ones
 * can be changed at runtime and later calls will use the new value. The class also holds three
 * process-wide lists, created empty when the class is first loaded.
 */
package com.selverel.uxue.util;

import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.node.ChildNode;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.SubjecttNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量
 * */
public class Constants {

    /**
     * Numeric role codes 1 to 3, one value per kind of account. Because they are distinct, a
     * single int is enough to tell the roles apart.
     */
    public static final int USER_TYPE_STUDENT = 1;
    public static final int USER_TYPE_TEACHER = 2;
    public static final int USER_TYPE_PARENT = 3;

    // 跟目录
    public static final String SD_ROOT = Utility.getRoot("/uxue/");

    // 数据
    public static final String SD_DBROOT = Utility.GetFolder(SD_ROOT + "/db/");

    /**
     * Appended to SD_DBROOT after that field has gone through Utility.GetFolder. This path itself
     * is not passed through GetFolder. The line compiles only because SD_DBROOT is declared
     * earlier, so both values are already set by the time this one is built.
     */
    public static final String SD_DBINTENT = SD_DBROOT + "/intent";

    /**
     * Final, and built once during class initialization from the application version. As a result,
     * it reads UXueApplication.getInstance() the first time Constants is touched, so that first
     * access has to come after the application instance is available. Only getLogionFirstURL and
     * getMainUpdateAppVersionURL use this base; it has a different host from the LOGIN_URL,
     * QUESTION_URL and MINE_URL group.
     */
    public final static String BASE_URL = "http://api.portal-a.example:80/v" + UXueApplication.getInstance().getVersion() + "/";


    /**
     * Starts false. It is not final, so it can be flipped at runtime, and readers see whatever
     * value it holds at that moment.
     */
    public static boolean isLog = false;

    // 登录地址
    public static String LOGIN_URL = "http://api.portal-b.example:80/v" + UXueApplication.getInstance().getVersion() + "/";
    /**** 题 ****/
    public static String QUESTION_URL = "http://api.portal-b.example:80/v" + UXueApplication.getInstance().getVersion() + "/";

    /**** "我的" 的地址 ****/
    public static String MINE_URL = "http://api.portal-b.example:80/v" + UXueApplication.getInstance().getVersion() + "/";

    /**** 文件服务器 ****/
    public static String FILE_URL = "http://api.portal-b.example:80/";

    /**
     * No trailing slash here, unlike FILE_URL. getFileURL adds its argument directly, so that
     * argument has to start with a slash.
     */
    public static String FILEUPLOAD_URL = "http://api.portal-b.example:80";

    /**
     * Each of these fields starts as an empty string. After a call to its builder, it holds only
     * the relative path and query that call made, without the base. Reading a field directly
     * therefore gives a partial path, and an empty one before the first call. Concurrent builders
     * that share nothing still write to separate fields.
     */
    public static String LogionFirstURL = "";
    public static String LogionSeconndURL = "";
    public static String LogionThreeURL = "";
    public static String SaveUserInformationURL = "";
    public static String HeadFileURL = "";
    public static String JoinClassesListURL = "";
    public static String ClassesUserListURL = "";
    public static String ClassesUserTeacherListURL = "";
    public static String ClassesListURL = "";
    public static String AddClasssURL = "";
    public static String SignoutClassURL = "";
    public static String ClassSetUpURL = "";
    public static String querySchoolStudentsURL = "";
    public static String AddClasssStudentsURL = "";
    public static String MyParentsURL = "";
    public static String UpdateAppVersionURL = "";
    public static String MainUpdateAppVersionURL = "";
    public static String UpdateHeadURL = "";
    public static String ChangePassWordURL = "";
    public static String ChangeAccountURL = "";
    public static String AddMychildrenURL = "";
    public static String studentspwsURL = "";
    public static String DeleteCancelAssociationURL = "";
    public static String UpdateMyMsgURL = "";
    public static String StudentPracticesURL = "";
    public static String TypeInfoURL = "";
    public static String QtypeInfoURL = "";
    public static String TeacherfavoritesURL = "";
    public static String DeleteFavoriteURLURL = "";
    public static String AddFavoriteURL = "";
    public static String AchieKnowURL = "";
    public static String StudentAchieKnowURL = "";
    public static String StudentsURL = "";
    public static String SubjectsInfoURL = "";
    public static String ChildListURL = "";
    public static String GetPhoneCodeURL = "";
    public static String PostVerificationCodeURL = "";
    public static String PostVerificationbindphoneCodeURL = "";
    public static String UserRegisterApiURL = "";
    public static String SectionsSubectsURL = "";
    public static String SchoolListsURL = "";
    public static String teachermsgURL = "";
    public static String studentmsgURL = "";
    public static String GetGradeListURL = "";
    public static String GetVersionsURL = "";
    public static String TaskBoxListURL = "";
    public static String ClassReportHeadURL = "";
    public static String TaskReportURL = "";
    public static String ReportStudentsURL = "";
    public static String TaskListTeacURL = "";
    public static String GetChaptersListURL = "";
    public static String GetChaptersKnowleageListURL = "";
    public static String GetRevokeTaskURL = "";
    public static String StudentPerReportURL = "";
    public static String ResetPasswordBySmsCodeURL = "";
    public static String PostWorkTaskURL = "";
    public static String GetPartitionURL = "";
    public static String ChapterQuestionsURL = "";
    public static String KnowleageQuestionsURL = "";
    public static String QuestionDetailsURL = "";
    public static String AddtTaskHomeworkURL = "";
    public static String QuestionListURL = "";
    public static String QuestionStudentListURL = "";
    public static String QuestionTaskListURL = "";
    public static String PracticesRepListURL = "";
    public static String WrongQuestionsListURL = "";
    public static String PostFavoriteURL = "";
    public static String TaskListStudentURL = "";
    public static String TaskListParURL = "";
    public static String CommitPracticeURL = "";
    public static String CreatPracticeURL = "";
    public static String CommitStuTaskURL = "";
    public static String PracticeQuestionsURL = "";

    /**
     * Joins FILEUPLOAD_URL and types with String.format, with nothing added in between. For
     * example, a types value of "/upload" gives the upload base followed by "/upload". The initial
     * empty url is always overwritten before it is returned.
     */
    public static String getFileURL(String types) {
        String url = "";
        url = String.format("%s%s", FILEUPLOAD_URL, types);
        return url;
    }

    /**
     * The one login step built on BASE_URL. The later steps, getLogionSeconndURL and
     * getLogionThreeURL, use LOGIN_URL instead.
     */
    public static String getLogionFirstURL() {
        LogionFirstURL = "api/server/gslbservers";
        return BASE_URL + LogionFirstURL;
    }
   
    public static String getLogionSeconndURL() {
        LogionSeconndURL = "api/login/authorize";
        return LOGIN_URL + LogionSeconndURL;
    }

    public static String getLogionThreeURL() {
        LogionThreeURL = "api/login/signin";
        return LOGIN_URL + LogionThreeURL;
    }

    /**
     * Uses the same LOGIN_URL base as the two sign-in steps above.
     */
    public static String getSaveUserInformationURL() {
        SaveUserInformationURL = "api/login/device";
        return LOGIN_URL + SaveUserInformationURL;
    }

    /**
     * FILE_URL already ends in a slash and this path also starts with one, so the two are joined
     * as they are.
     */
    public static String getHeadFileURL() {
        HeadFileURL = "/file";
        return FILE_URL+HeadFileURL;
    }
    
    /**
     * userid is placed twice, once in the path and once as user_id in the query. Values are joined
     * with plain string concatenation, so a null userid becomes the text "null" in both places.
     * Paging values appear as given; for example, pagenum 1 and pagesize 20 give
     * page_num=1&page_size=20.
     */
    public static String getjoinClassesListURL(String userid,int pagenum,int pagesize) {
        JoinClassesListURL = "api/class/user/"+userid+"/classes?user_id="+userid+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + JoinClassesListURL;
    }
    
    /**
     * Same path shape as getStudentsURL, except that class_id is an int here and a String there.
     */
    public static String getClassesUserListURL(int class_id,int usertype,int pagenum,int pagesize) {
        ClassesUserListURL = "api/class_user/class/"+class_id+"/user/"+usertype+"/users?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + ClassesUserListURL;
    }
    
    // 老师
    public static String getClassesUserTeacherListURL(int class_id,int usertype) {
    	// class_id and usertype appear both in the path and again as class_id and user_type in the
    	// query. There is no paging here, unlike getClassesUserListURL.
    	ClassesUserTeacherListURL = "api/class_user/class/"+class_id+"/user/"+usertype+"/users?class_id="+class_id+"&user_type="+usertype;
    	return QUESTION_URL + ClassesUserTeacherListURL;
    }
    
    public static String getClassesListURL(String school_id,String class_name,int pagenum,int pagesize) {
        // class_name is concatenated as it is. Spaces, an ampersand or non-ASCII characters in it
        // become part of the URL unencoded, so the caller must supply an already-encoded value.
        ClassesListURL = "api/school/"+school_id+"/classes?school_id="+school_id+"&class_name="+class_name+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + ClassesListURL;
    }
    
    public static String postAddClassURL(int class_id,String user_id) {
        // For the same class_id and user_id, this produces exactly the same URL as
        // postSignoutClassURL; nothing in this method separates joining from leaving.
        AddClasssURL = "api/class_user/class/"+class_id+"/user/"+user_id;
        return QUESTION_URL + AddClasssURL;
    }
    
    public static String postSignoutClassURL(int class_id,String user_id) {
        SignoutClassURL = "api/class_user/class/"+class_id+"/user/"+user_id;
        return QUESTION_URL + SignoutClassURL;
    }
    
    public static String getClassSetURL(int class_id) {
        ClassSetUpURL = "api/class/"+class_id;
        return QUESTION_URL + ClassSetUpURL;
    }
    
    public static String postSchoolStudentsURL(String school_id,int class_id,int pagenum,int pagesize) {
        // school_id is a String and class_id is an int. Both are placed in the path, while the
        // paging values go in the query.
        querySchoolStudentsURL = "api/school/"+school_id+"/class/"+class_id+"/students?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + querySchoolStudentsURL;
    }
    
    public static String postAddClassStudentsURL(int class_id) {
        AddClasssStudentsURL = "api/student/class/"+class_id+"/students";
        return QUESTION_URL + AddClasssStudentsURL;
    }
    
    /**
     * Methods under api/me take no user id; they join MINE_URL with a fixed path.
     */
    public static String getMyParentsURL() {
        MyParentsURL = "api/me/parents";
        return MINE_URL + MyParentsURL;
    }
    
    public static String getUpdateAppVersionURL() {
        // The same path as getMainUpdateAppVersionURL, but joined to MINE_URL rather than
        // BASE_URL. The two can return different URLs.
        UpdateAppVersionURL = "api/login/app/version/latest";
        return MINE_URL + UpdateAppVersionURL;
    }
    
    public static String getMainUpdateAppVersionURL() {
        MainUpdateAppVersionURL = "api/login/app/version/latest";
        return BASE_URL + MainUpdateAppVersionURL;
    }
    
    public static String getUpdateHeadURL() {
        UpdateHeadURL = "api/me/user_attr/pic";
        return MINE_URL + UpdateHeadURL;
    }
    
    public static String getChangePassWordURL() {
        ChangePassWordURL = "api/me/user_attr/password";
        return MINE_URL + ChangePassWordURL;
    }
    
    public static String getaccountGetVcodeURL() {
        // Builds the same path as getPostVerificationbindphoneCodeURL, but on MINE_URL instead of
        // QUESTION_URL. The results match only while those two bases hold the same value.
        ChangeAccountURL = "api/me/user_attr/phone";
        return MINE_URL + ChangeAccountURL;
    }
    
    public static String postAddMychildrenURL() {
        // The same path as getChildListURL, but on MINE_URL, whereas getChildListURL uses
        // QUESTION_URL.
        AddMychildrenURL = "api/me/childs";
        return MINE_URL + AddMychildrenURL;
    }
    
    public static String putstudentspwsURL(int student_id) {
        // The int student_id goes into the path before /password. For example, student_id 42 gives
        // api/me/childs/42/password.
        studentspwsURL = "api/me/childs/"+student_id+"/password";
        return MINE_URL + studentspwsURL;
    }
    
    public static String deleteCancelAssociationURL(int student_id) {
        // The same prefix as putstudentspwsURL, but ending at the child id.
        DeleteCancelAssociationURL = "api/me/childs/"+student_id;
        return MINE_URL + DeleteCancelAssociationURL;
    }
    
    public static String updateMyMsgURL() {
        UpdateMyMsgURL = "api/me/user_attr";
        return MINE_URL + UpdateMyMsgURL;
    }
    
    public static String getStudentPracticesURL(String userid, String sub_code,int student_id,int pagenum,int pagesize) {
        // userid is a String in the path, and student_id is an int in the query next to sub_code.
        // A null sub_code appears as sub_code=null.
        StudentPracticesURL = "api/ex/" + userid + "/student/practices?sub_code="+sub_code+"&student_id="+student_id+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + StudentPracticesURL;
    }

    
    public static String getTypeInfoURL(String code_type) {
        TypeInfoURL = "api/codes/type/"+code_type;
        return QUESTION_URL + TypeInfoURL;
    }
    
    public static String getQtypeInfoURL(String section_code,String subject_code) {
        // Both codes are Strings placed in the path. A null code becomes the text "null" in the
        // path.
        QtypeInfoURL = "api/codes/section/"+section_code+"/subject/"+subject_code+"/qtype";
        return QUESTION_URL + QtypeInfoURL;
    }
    
    public static String getTeacherfavoritesURL(String userid,int pagenum,int pagesize,int chncode, int difficutycode) {
        // The int codes are added even when they are zero or negative. For example, chncode 0
        // gives chn_code=0, whereas getChapterQuestionsURL leaves such a filter empty. The query
        // key is spelled difficuty_code, exactly as written here.
        TeacherfavoritesURL = "api/favorite/user/"+userid+"/favorites?page_num="+pagenum+"&page_size="+pagesize+"&chn_code="+chncode+"&difficuty_code="+difficutycode;
        return QUESTION_URL + TeacherfavoritesURL;
    }
    
    public static String deleteFavoriteURL(String user_id,String qids) {
        // qids is added as a single string, so the caller formats any list of ids into that one
        // value before the call.
        DeleteFavoriteURLURL = "api/favorite/user/"+user_id+"?question_ids="+qids;
        return QUESTION_URL + DeleteFavoriteURLURL;
    }
    
    public static String postAddFavoritesURL(String user_id,String section,String subject) {
        // Three-argument overload. The one-argument postAddFavoritesURL builds just the
        // api/favorite/user/ path for the same user.
        AddFavoriteURL = "api/favorite/user/"+user_id+"/section/"+section+"/subject/"+subject;
        return QUESTION_URL + AddFavoriteURL;
    }
    
    public static String getAchieKnowURL(String userid,String sit_type,String sub_code,String class_id,int pagenum,int pagesize) {
        // The teacher variant. It filters by class_id, where getStudentAchieKnowURLL uses the same
        // layout with student and student_id.
        AchieKnowURL = "api/study/"+userid+"/teacher/situation/"+sit_type+"?sub_code="+sub_code+"&class_id="+class_id+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + AchieKnowURL;
    }
    
    public static String getStudentAchieKnowURLL(String userid,String sit_type,String sub_code,String student_id,int pagenum,int pagesize) {
        StudentAchieKnowURL = "api/study/"+userid+"/student/situation/"+sit_type+"?sub_code="+sub_code+"&student_id="+student_id+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + StudentAchieKnowURL;
    }
    
    public static String getStudentsURL(String classid,int user_type,int pagenum,int pagesize) {
        StudentsURL = "api/class_user/class/"+classid+"/user/"+user_type+"/users?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + StudentsURL;
    }
    
    public static String getSubjectsInfoURL(String section_code) {
        // The path segment is qu here, while getTypeInfoURL and getQtypeInfoURL use codes.
        SubjectsInfoURL = "api/qu/section/"+section_code+"/subjects";
        return QUESTION_URL + SubjectsInfoURL;
    }
    
    public static String getChildListURL() {
        ChildListURL = "api/me/childs";
        return QUESTION_URL + ChildListURL;
    }
    
    public static String getPhoneCodeURL(String phone,int type) {
        // The GET form adds phone and type as query values. getPostVerificationCodeURL returns the
        // same path without a query.
        GetPhoneCodeURL = "api/smscode/verifycode?phone="+phone+"&type="+type;
        return QUESTION_URL + GetPhoneCodeURL;
    }
    
    public static String getPostVerificationCodeURL() {
        PostVerificationCodeURL = "api/smscode/verifycode";
        return QUESTION_URL + PostVerificationCodeURL;
    }
    
    public static String getPostVerificationbindphoneCodeURL() {
        PostVerificationbindphoneCodeURL = "api/me/user_attr/phone";
        return QUESTION_URL + PostVerificationbindphoneCodeURL;
    }
    
    public static String getUserRegisterApiURL() {
        UserRegisterApiURL = "api/register/register";
        return QUESTION_URL + UserRegisterApiURL;
    }
    
    public static String getSectionsSubectsURL() {
        SectionsSubectsURL = "api/codes/sections/subects";
        // Uses MINE_URL, although the other code lookups use QUESTION_URL. The path segment is
        // spelled subects, exactly as sent.
        return MINE_URL + SectionsSubectsURL;
    }
    
    public static String getSchoolListsURL() {
        SchoolListsURL = "api/school/schools";
        return QUESTION_URL + SchoolListsURL;
    }
    
    public static String putTeachermsgURL() {
        teachermsgURL = "api/me/user_attr/teacher";
        return MINE_URL + teachermsgURL;
    }
    
    public static String putStudentmsgURL() {
        studentmsgURL = "api/me/user_attr/student";
        return MINE_URL + studentmsgURL;
    }
    
    public static String getGradeListURL(String section_code,String subject_code, String version_code,String userid,int pagenum,int pagesize) {
        // Uses the same prefix as getVersionsURL with version_code added, plus user and paging
        // values in the query.
        GetGradeListURL = "api/qu/versions/section/"+section_code+"/subject/"+subject_code+"/version/"+version_code+"?user_id="+userid+"&page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + GetGradeListURL;
    }

    public static String getVersionsURL(String section_code,String subject_code) {
        GetVersionsURL = "api/qu/versions/section/"+section_code+"/subject/"+subject_code;
        return QUESTION_URL + GetVersionsURL;
    }
    
    public static String getTaskBoxListURL(String user_id) {
        TaskBoxListURL = "api/work/user/"+user_id+"/works";
        return QUESTION_URL + TaskBoxListURL;
    }
    
    public static String getClassReportHeadURL(String userid,int task_id) {
        // The path segment is spelled reprot, and getTaskReportURL and getStudentPerReportURL
        // share that spelling. For example, task_id 7 gives api/hw/{userid}/tasks/7/reprot.
        ClassReportHeadURL = "api/hw/"+userid+"/tasks/"+task_id+"/reprot";
        return QUESTION_URL + ClassReportHeadURL;
    }
    
    public static String getTaskReportURL(String userid,int task_id,String r_type,int pagenum,int pagesize) {
        // r_type is a String here, while getStudentPerReportURL takes an int r_type. Either way it
        // is concatenated into the path.
        TaskReportURL = "api/hw/"+userid+"/tasks/"+task_id+"/reprot/"+r_type+"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + TaskReportURL;
    }
    
    public static String getReportStudentsURL(String userid,int taskid,String classid) {
        ReportStudentsURL = "api/hw/"+userid+"/tasks/"+taskid+"/students?class_id="+classid;
        return QUESTION_URL + ReportStudentsURL;
    }
    
    public static String getTaskListTeacURL(String classid,String userid, int pagenum, int pagesize) {
        // classid and userid are placed next to each other in the path without any labels, so
        // their order is what tells them apart.
        TaskListTeacURL = "api/hw/tasks/"+classid+"/"+userid +"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + TaskListTeacURL;
    }

    public static String getChaptersListUR(String section_code,String subject_code,String gradeCode,String version_code) {
        // All four codes are path segments in a fixed order: section, subject, grade, version.
        GetChaptersListURL = "api/qu/chapters/"+section_code+"/"+subject_code+"/"+gradeCode+"/"+version_code;
        return QUESTION_URL + GetChaptersListURL;
    }
    
    public static String getChaptersKnowleageListURL(String section_code,String subject_code) {
        GetChaptersKnowleageListURL = "api/qu/knowledges/"+section_code+"/"+subject_code;
        return QUESTION_URL + GetChaptersKnowleageListURL;
    }
    
    public static String getRevokeTaskURL(int task_id) {
        GetRevokeTaskURL = "api/hw/task/"+task_id+"/revoke";
        return QUESTION_URL + GetRevokeTaskURL;
    }
   
    public static String getStudentPerReportURL(int task_id,String student_id,int r_type,int pagenum,int pagesize) {
        // task_id, student_id and the int r_type fill three unlabelled path segments. For example,
        // 7, "s1" and 2 give api/hw/reprot/7/s1/2 followed by the paging query.
        StudentPerReportURL = "api/hw/reprot/"+task_id+"/"+student_id+"/"+r_type+"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + StudentPerReportURL;
    }
    
    public static String getResetPasswordBySmsCodeURL() {
        ResetPasswordBySmsCodeURL = "api/register/password";
        return QUESTION_URL + ResetPasswordBySmsCodeURL;
    }
    
    public static String getPostWorkTaskURL(String userid, int workid) { 
        // workid is an int placed after /work/. getAddtTaskHomeworkURL builds the same path
        // without it.
        PostWorkTaskURL = "api/work/user/"+userid+"/work/"+workid;
        return QUESTION_URL + PostWorkTaskURL;
    }
    
    public static String getGetPartitionURL(int workid) {
        GetPartitionURL = "api/work/partition/"+workid;
        return QUESTION_URL + GetPartitionURL;
    }
  
    // codes of 0 or below leave the filter empty
    public static String getChapterQuestionsURL(int chapter_id,int chn_code,int diff_code,int pagenum,int pagesize,String user_id) {
    	// The filter starts as empty text. For example, chn_code 0 gives chn_code= with no value,
    	// and chn_code 5 gives chn_code=5.
    	String cn_code = "";
    	if(chn_code>0){
    		cn_code = ""+chn_code;
    	}
    	String dif_code = "";
    	// The same rule applies to difficulty. With chn_code 0 and diff_code 3, the query contains
    	// &chn_code=&diff_code=3.
    	if(diff_code>0){
    		dif_code = ""+diff_code;
    	}
        ChapterQuestionsURL = "api/qu/chapter/"+chapter_id+"/questions?page_num="+pagenum+"&page_size="+pagesize+"&chn_code="+cn_code+"&diff_code="+dif_code+"&user_id="+user_id;
        return QUESTION_URL + ChapterQuestionsURL;
    }
  
    /**
     * Uses the same blanking of codes at or below zero as getChapterQuestionsURL. The chapter_id
     * argument fills the segment after api/qu/knowledge/.
     */
    public static String getKnowleageQuestionsURL(int chapter_id,int chn_code,int diff_code,int pagenum,int pagesize,String user_id) {
    	String cn_code = "";
    	if(chn_code>0){
    		cn_code = ""+chn_code;
    	}
    	String dif_code = "";
    	if(diff_code>0){
    		dif_code = ""+diff_code;
    	}
        KnowleageQuestionsURL = "api/qu/knowledge/"+chapter_id+"/questions?page_num="+pagenum+"&page_size="+pagesize+"&chn_code="+cn_code+"&diff_code="+dif_code+"&user_id="+user_id;
        return QUESTION_URL + KnowleageQuestionsURL;
    }
    
    public static String getQuestionDetailsURL(int question_id,String user_id) {
        // The id goes in the path and the user goes in the query. A null user_id becomes
        // user_id=null.
        QuestionDetailsURL = "api/qu/question/"+question_id+"/info?user_id="+user_id;
        return QUESTION_URL + QuestionDetailsURL;
    }
   
    public static String getAddtTaskHomeworkURL(String userid) {
        AddtTaskHomeworkURL = "api/work/user/"+userid+"/work";
        return QUESTION_URL + AddtTaskHomeworkURL;
    }
   
    public static String getQuestionListURL(int work_id,int pagenum,int pagesize,String user_id) {
        QuestionListURL = "api/work/"+work_id+"?page_num="+pagenum+"&page_size="+pagesize+"&user_id="+user_id;
        return QUESTION_URL + QuestionListURL;
    }
    
    public static String getQuestionStudentListURL(String user_id,int practice_id,int pagenum,int pagesize) {
        // user_id appears twice, once in the path and once again as a query value after the paging
        // values.
        QuestionStudentListURL = "api/ex/user/"+user_id+"/practices/"+practice_id+"/answer/details?page_num="+pagenum+"&page_size="+pagesize +"&user_id="+user_id;
        return QUESTION_URL + QuestionStudentListURL;
    }
   
    public static String getQuestionTaskListURL(String task_id,String student_id,int pagenum,int pagesize) { 
        // task_id and student_id are both Strings and fill two unlabelled path segments, in that
        // order.
        QuestionTaskListURL = "api/hw/answers/"+task_id+"/"+student_id+"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + QuestionTaskListURL;
    }
  
    public static String getPracticesRepListURL(int user_id,int practice_id,String rep_type,int pagenum,int pagesize) {
        // user_id is an int here, while most other builders take a String user id.
        PracticesRepListURL = "api/ex/"+user_id+"/student/practices/"+practice_id+"/"+rep_type+"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + PracticesRepListURL;
    }
 
    public static String getWrongQuestionsListURL(String user_id,int pagenum,int pagesize,String section_code,String subject_code) {
        // section_code and subject_code go in the query after paging, not in the path as in
        // getTaskListStudentURL.
        WrongQuestionsListURL = "api/wrongquestion/user/"+user_id+"/wrongquestions?page_num="+pagenum+"&page_size="+pagesize+"&section_code="+section_code+"&subject_code="+subject_code;
        return QUESTION_URL + WrongQuestionsListURL;
    }
    
    public static String postAddFavoritesURL(String user_id) {
        // One-argument overload that ends at the user id. Because both overloads set different
        // fields, each keeps its own last path.
        PostFavoriteURL = "api/favorite/user/"+user_id ;
        return QUESTION_URL + PostFavoriteURL;
    }

    public static String getTaskListStudentURL(String classid, String studentid ,String section_code,String subject_code,int pagenum,int pagesize) {
        // Four path segments come before the paging query, in the order class, student, section,
        // subject.
        TaskListStudentURL = "api/hw/tasks/"+classid+"/student/"+studentid+"/section/"+section_code+"/subject/"+subject_code +"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + TaskListStudentURL;
    }
 
    public static String getTaskListParURL(String studentid,String subject_code,int pagenum,int pagesize) {
        // Has no class or section segment, unlike getTaskListStudentURL.
        TaskListParURL = "api/hw/tasks/student/"+studentid+"/subject/"+subject_code +"?page_num="+pagenum+"&page_size="+pagesize;
        return QUESTION_URL + TaskListParURL;
    }
  
    public static String getCommitPracticeURL(String userid,String prcticeid,String section_code,String subject_code,long start_time) {
        // start_time is a long written into the path as its decimal digits. For example, 1000
        // gives /start/1000.
        CommitPracticeURL = "api/ex/user/"+userid+"/id/"+prcticeid+"/section/"+section_code+"/subject/"+subject_code+"/start/"+start_time ;
        return QUESTION_URL + CommitPracticeURL;
    }
  
    public static String getCreatPracticeURL(String userid) {
        CreatPracticeURL = "api/ex/user/"+userid;
        return QUESTION_URL + CreatPracticeURL;
    }
 
    public static String getCommitStuTaskURL(String user_id,String task_id, long submit_time) {
        // submit_time is added the same way as start_time in getCommitPracticeURL: as a plain long
        // in the path.
        CommitStuTaskURL = "api/work/user/"+user_id+"/task/"+task_id+"/submit/"+submit_time;
        return QUESTION_URL +CommitStuTaskURL;
    }
  
    public static String getPracticeQuestionsURL(String userid,String practice_id) {
        // practice_id is a String placed after practice_questions.
        PracticeQuestionsURL = "api/ex/user/"+userid+"/practice_questions/"+practice_id;
        return QUESTION_URL +PracticeQuestionsURL;
    }
 
    
    /**
     * These three lists are created empty once, when the class is initialized. Any code that reads
     * or fills them shares the same instances, and ArrayList does not synchronize on its own.
     */
    public static List<ClassNode> mclasses = new ArrayList<ClassNode>();
    public static List<ChildNode> mchildNodes = new ArrayList<ChildNode>();
    public static List<SubjecttNode> mSubjects = new ArrayList<SubjecttNode>();
    
}
