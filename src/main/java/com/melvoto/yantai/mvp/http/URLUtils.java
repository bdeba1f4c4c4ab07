/*
 * Holds endpoint strings for the HTTP layer: two base URLs plus relative paths grouped by feature
 * into nested classes, with each path meant to be resolved against one of the bases.
 */
package com.melvoto.yantai.mvp.http;

public class URLUtils {

    // 根域名
    public static final String API_BASE_URL = "https://api.weixin.qq.com/sns/oauth2/";
    public static final String API_YANTAI_URL = "http://portal.example/bigdata/a/";

    /**
     * The leading slash makes this resolve from the host root, so the base URL's own path segments
     * are replaced rather than repeated.
     */
    public static final String ACCESS_TOKEN = "/sns/oauth2/access_token";

    public static final String WEICHAT_MESSAGE = "/sns/userinfo";

    /**
     * When resolved against a base URL, paths without a leading slash such as UPLOAD_FILE are
     * appended to the base path, while DOWNLOAD_FILE starts with a slash and resolves from the
     * host root instead.
     */
    public static class Home {

        /**
         * 附件上传
         */
        public static final String UPLOAD_FILE = "api/attachment";

        /**
         * 附件下载
         */
        public static final String DOWNLOAD_FILE = "/attachment";

        /**
         * 欠费提醒
         */
        public static final String PAY_TIP = "api/margin/deposit";

        /**
         * 检查更新
         */
        public static final String UPGRADE = "api/app/upgrade";

        @Deprecated
        public static final String DOWNLOAD = "static/ThinkerNote-Setup.apk";
    }

    /**
     * Account endpoints; PROFILE and USER_INFO hold the same path, and PHONE_QUERFY_CODE alone
     * uses an f/ prefix instead of api/.
     */
    public static class Log {

        public static final String VERIFY_PIC = "api/captcha";

        public static final String VERIFY_EMAIL = "api/user/verifyemail";

        public static final String PHONE_QUERFY_CODE = "f/gxtapp/sendMsg";

        public static final String EMAIL_QUERFY_CODE = "api/verifycode/email";

        public static final String SUBMIT_RESGIST = "api/register";

        public static final String SUBMIT_FINDPS = "api/user/password/reset";

        public static final String LOGINNORMAL = "api/login";

        public static final String LOGIN_BIND = "api/login/bind";

        public static final String LOGIN_THIRD = "api/login/third";

        public static final String CHANGE_PS = "api/user/password";

        public static final String PROFILE = "api/user/profile";

        public static final String LOGOUT = "api/logout";


        // 获取用户信息
        public static final String USER_INFO = "api/user/profile";
    }

    public static class Tags {
        // 标签
        public static final String TAG = "api/tags";
    }

    /**
     * Folder endpoints; the note ID and note list paths are both nested under api/folders/note.
     */
    public static class Cat {
        // 文件夹
        public static final String FOLDER = "api/folders";
        // 默认文件夹
        public static final String FOLDER_DEFAULT = "api/folders/default";
        // 所有笔记ids
        public static final String NOTE_ID_LIST_BY_FOLDER = "api/folders/note/ids";
        // 相应文件夹下笔记
        public static final String NOTE_LIST_BY_FOLDER = "api/folders/note";
        //批量移动到统一分组
        public static final String FOLDER_MOVE = "api/folders/move";

    }

    /**
     * The trash and ID paths all extend the api/note prefix, so changing that prefix means editing
     * every constant here.
     */
    public static class Note {
        public static final String NOTE = "api/note";
        public static final String NOTE_ALL_ID = "api/note/ids";
        public static final String NOTE_TRASH = "api/note/trash";
        public static final String NOTE_TRASH_ID = "api/note/trash/ids";

    }

    public static class Settings {
        // 意见反馈
        public static final String FEEDBACK = "api/feedback";
    }
}
