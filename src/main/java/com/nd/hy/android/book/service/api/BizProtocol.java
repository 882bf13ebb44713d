/*
 * Retrofit declaration of the book service API: each method is a POST to one of the CMD paths,
 * with arguments sent as query parameters, except the photo URL, which goes as a form field.
 * Responses come wrapped in BaseEntry and are parsed by JsonConverter. BizClient adds the
 * accessToken query parameter and the terminalCode header to every call, and when there is no
 * network it stores calls whose offline argument is true.
 */
package com.nd.hy.android.book.service.api;

import com.nd.hy.android.book.data.entry.BaseEntry;
import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.data.model.DownloadUrlInfo;
import com.nd.hy.android.book.data.model.LoginInfo;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.data.model.OrganizationBookInfo;
import com.nd.hy.android.book.data.model.ThirdUser;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.data.model.UserPhoto;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BizProtocol {

    String CMD_GET_INSTITUTION_BOOK_LIST = "/v1/book/institution/query";


    String CMD_GET_MY_BOOK_LIST = "/v1/book/my/query";


    String CMD_GET_ORGANIZATION = "/v1/institution/all";

    String CMD_UPDATE_USER_PHOTO = "/v1/user/photo/update";

    String CMD_GET_BOOK_DOWNLOAD_URL = "/v1/book/downloadurl";

    String CMD_GET_USER_INFO = "/v1/user/verify";

    String CMD_SEND_STUDY_RECORD = "/v1/book/record";

    String CMD_GET_LOGININFO = "/v1/user/get/login";

    String CMD_GET_RECOMMEND_BOOK_LIST = "/v1/book/recommend/query";

    String CMD_SEND_FEEDBACK = "/v1/user/feedback";

    String CMD_VERIFY_THIRD_USER = "/v1/user/third_valid";

    /**
     * Query parameter name under which BizClient sends the access token.
     */
    String TOKEN = "accessToken";

    /**
     * Header name whose value is BKEY_TERMINAL_CODE_PHONE or BKEY_TERMINAL_CODE_PAD, chosen by
     * whether the device is a tablet.
     */
    String BKEY_TERMINAL_CODE = "terminalCode";

    String BKEY_TERMINAL_CODE_PHONE = "3001";

    String BKEY_TERMINAL_CODE_PAD = "3002";

    @POST(CMD_GET_RECOMMEND_BOOK_LIST)
    BaseEntry<BookList<CenterBookInfo>> getRecommendBook(
            @Query(value = "pageNo") int pageNo,
            @Query(value = "pageSize") int pageSize
    );

    @POST(CMD_GET_LOGININFO)
    BaseEntry<LoginInfo> getLoginInfo(
            @Query("query") String query
    );

    /**
     * Passing true as the offline argument makes BizClient store the call when there is no
     * network; getMyBookList and sendFeedback take the same argument.
     */
    @POST(CMD_SEND_STUDY_RECORD)
    BaseEntry<Boolean> sendStudyRecord(
            @Query(value = "id") String bookId,
            @Query(value = "offline") boolean sync
    );

    /**
     * Takes no parameters; the user is identified by the access token BizClient appends.
     */
    @POST(CMD_GET_USER_INFO)
    BaseEntry<User> getUserInfo();


    /**
     * The only form-encoded call: url travels in the body as field photo, not in the query.
     */
    @FormUrlEncoded
    @POST(CMD_UPDATE_USER_PHOTO)
    BaseEntry<UserPhoto> updateUserPhoto(@Field("photo") String url);

    @POST(CMD_GET_INSTITUTION_BOOK_LIST)
    BaseEntry<BookList<OrganizationBookInfo>> getInstitutionBookList(
            @Query(value = "institutionId") long orgId,
            @Query(value = "pageNo") int pageNo,
            @Query(value = "pageSize") int pageSize
    );

    @POST(CMD_GET_MY_BOOK_LIST)
    BaseEntry<BookList<MyBookInfo>> getMyBookList(
            @Query(value = "pageNo") int pageNo,
            @Query(value = "pageSize") int pageSize,
            @Query(value = "offline") boolean sync
    );

    @POST(CMD_GET_ORGANIZATION)
    BaseEntry<List<Organization>> getOrganization(
            @Query(value = "needCountInfo") boolean isNeedTotalBook
    );

    /**
     * isbn is sent as query parameter id and useDRM as encryptType.
     */
    @POST(CMD_GET_BOOK_DOWNLOAD_URL)
    BaseEntry<DownloadUrlInfo> getDownloadUrl(
            @Query(value = "id") String isbn,
            @Query(value = "encryptType") int useDRM

    );

    @POST(CMD_SEND_FEEDBACK)
    BaseEntry<String> sendFeedback(
            @Query(value = "contact") String contact,
            @Query(value = "content") String content,
            @Query(value = "offline") boolean offline
    );

    @POST(CMD_VERIFY_THIRD_USER)
    BaseEntry<ThirdUser> thirdValid(
            @Query(value = "thirdToken") String thirdToken
    );

}
