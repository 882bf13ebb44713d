/*
 * Named string constants for in-app events. They cover opening settings and the download manager,
 * scrolling and syncing book lists, deleting books, choosing an organization, user data changes
 * and logout, download status, and the download manager's multi-select delete steps. Each value is
 * a different string, so no two events can be mistaken for one another. Only the string value is
 * carried at runtime, so a constant's name prefix has no effect on behaviour. A receiver must use
 * the exact same text as the sender.
 */
package com.nd.hy.android.book.base;

public class Events {
    public static final String START_SETTING_ACTIVITY = "padStartSettingActivity";
    public static final String START_DOWNLOAD_MANAGER = "padStartDownloadManger";
    public static final String MAIN_ACTIVITY_TO_SETTING = "mainActivityToSetting";
    public static final String MAIN_ACTIVITY_TO_DOWNLOAD = "mainActivityToDownload";
    public static final String MY_BOOK_LIST_HEADER_RIGHT_BTN = "myBookListHeaderRightBtn";
    public static final String ORGANIZATION_BOOK_LIST_HEADER_RIGHT_BTN = "organizationBookListHeaderRightBtn";
    public static final String BOOK_LIST_SMOOTH_TO_FIRST = "bookListSmoothToFirst";
    public static final String DELETE_BOOK_TO_MY_BOOK = "deleteBookToMyBook";
    public static final String DELETE_BOOK_TO_BOOK_CENTER = "deleteBookToBookCenter";
    public static final String SYNC_MY_BOOK_LIST = "syncMyBookList";
    /**
     * The EKEY and BKEY prefixes here and below are part of the constant names only; the values
     * carry no prefix.
     */
    public static final String EKEY_CHOOSE_ORGANIZATION = "chooseOrganization";
    public static final String BKEY_USER_DATA_CHANGE = "userDataChange";
    public static final String ON_USER_LOGOUT = "onUserLogout";
    public static final String BKEY_DOWNLOAD_DEL_BTN_CHANGE = "downloadDelBtnChange";
    public static final String HIDE_SOFT_INPUT = "hideSoftInput";
    public static final String BKEY_DOWNLOAD_MANAGER_CHANGE_PAGE = "downloadManagerChangePage";
    public static final String BKEY_DOWNLOAD_MANAGER_CHANGE_TO_CANCEL = "downloadManagerChangeToCancel";
    public static final String BKEY_DOWNLOAD_MANAGER_CHANGE_TO_CHECK_ALL = "downloadManagerChangeToCheckAll";
    /**
     * This group tracks one multi-select delete: start, check all, cancel all, end, whether the
     * button is shown, whether everything is checked, and completion of a multiple delete.
     */
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_START = "downloadManagerDelStart";
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_CHECK_ALL = "downloadManagerDelCheckAll";
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_CANCEL_ALL = "downloadManagerDelCancelAll";
    public static final String BKEY_DOWNLOAD_MANAGER_REFRESH_CAPACITY_HIT = "downloadManagerCapacityHit";
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_END = "downloadManagerDelEnd";
    public static final String BKEY_DOWNLOAD_MANAGER_DELBTN_SHOWED = "downloadManagerDelteButtonShowed";
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_ALL_CHECKED = "downloadManagerDelAllChecked";
    public static final String BKEY_DOWNLOAD_MANAGER_DEL_MUL_FINISH = "downloadManagerDelMulFinish";
    public static final String BKEY_DOWNLOAD_INFO_CHEAT_DELETE = "downloadInfoCheatDelete";

    public static final String BKEY_DOWNLOAD_STATUS_CHANGE = "downloadStatusChange";
}
