/*
 * Fetches book lists (the user's own books, an institution's books and recommended books) from the
 * business API, stamps each entry with the current user id and a book type, and caches them in
 * local ActiveAndroid tables. Other methods read that cache to tell whether a book belongs to the
 * user and to find download records and tasks. Paged loads need page 0 first: it deletes the
 * cached rows for the list's scope, and later pages are added under the same scope. Zip helpers
 * unpack a downloaded book into a folder or delete both.
 */
package com.nd.hy.android.book.service.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.entry.BaseEntry;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.data.model.DownloadUrlInfo;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.data.model.OrganizationBookInfo;
import com.nd.hy.android.book.exception.BizException;
import com.nd.hy.android.book.util.BaseModelDao;
import com.nd.hy.android.book.util.ZipUtil;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;

import java.io.File;
import java.util.List;

public class BookInfoManager extends BookManager {

    /**
     * Fetches one page of the user's books and throws BizException when the server reports an
     * error. The list is returned as received, after its entries are stamped and cached; a null
     * list or an empty page is returned without touching the cache.
     */
    public static BookList getMyBookList(int indexNo, int pageSize, boolean offline) throws BizException {
        BaseEntry<BookList<MyBookInfo>> entry = getBizApi().getMyBookList(indexNo, pageSize, offline);
        entry.throwExceptionIfError();

        BookList<MyBookInfo> bookList = entry.getData();
        if (bookList == null) {
            return bookList;
        }
        List<MyBookInfo> bookInfoList = bookList.getBookInfoList();
        if (bookInfoList == null || bookInfoList.size() <= 0) {
            return bookList;
        }

        // Page 0 is stamped with the current time. Later pages copy the saveTime of the first
        // cached row for this user, so every page of one refresh shares one timestamp. If nothing
        // is cached, the stamp stays 0.
        long saveTime = 0;
        if (indexNo == 0) {
            saveTime = System.currentTimeMillis();
        } else {
            String selection = SelectionUtil.getSelectionByColumns("userId");
            String[] selectionArgs = new String[]{String.valueOf(AuthProvider.INSTANCE.getUserId())};
            List<MyBookInfo> list = new Select().from(MyBookInfo.class)
                    .where(selection, selectionArgs)
                    .execute();
            if (list != null && list.size() > 0) {
                saveTime = list.get(0).getSaveTime();
            }
        }
        for (MyBookInfo myBookInfo : bookInfoList) {
            myBookInfo.setUserId(AuthProvider.INSTANCE.getUserId());
            myBookInfo.setSaveTime(saveTime);
            myBookInfo.setType(BookInfo.BookType.MyBook);
        }
        String selection = SelectionUtil.getSelectionByColumns("userId");
        String[] selectionArgs = new String[]{String.valueOf(AuthProvider.INSTANCE.getUserId())};
        // Page 0 first removes this user's cached books so entries from an earlier refresh don't
        // linger. The page is then passed to updateList with pageSize and offset indexNo *
        // pageSize; for example, indexNo 2 with pageSize 20 gives offset 40.
        if (indexNo == 0) {
            new Delete().from(MyBookInfo.class)
                    .where(selection, selectionArgs)
                    .execute();
        }
        //保存列表到本地（缓存）
        new BaseModelDao<>(MyBookInfo.class, selection, selectionArgs)
                .updateList(bookInfoList, pageSize, indexNo * pageSize);

        return bookList;
    }

    /**
     * Converts a BookInfo into a MyBookInfo by writing it to JSON and reading it back, so fields
     * with matching names carry over. The copy is then stamped with the user, the current time and
     * the MyBook type, and saved. A null argument does nothing, and any mapping or save exception
     * is printed and swallowed.
     */
    public static void insertMyBook(BookInfo myBookInfo) {
        if (myBookInfo != null) {
            MyBookInfo mybook;
            try {
                String bookJson = ObjectMapperUtils.getMapperInstance().writeValueAsString(myBookInfo);
                mybook = ObjectMapperUtils.getMapperInstance().readValue(bookJson, MyBookInfo.class);
                mybook.setUserId(AuthProvider.INSTANCE.getUserId());
                mybook.setSaveTime(System.currentTimeMillis());
                mybook.setType(BookInfo.BookType.MyBook);
                mybook.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMyBook(long bookId) {
        return getMyBook(bookId) != null;
    }

    /**
     * Finds the row matching both the current user and bookId; executeSingle yields null when none
     * matches, which is what isMyBook tests.
     */
    public static MyBookInfo getMyBook(long bookId) {
        String selection = SelectionUtil.getSelectionByColumns("userId", "bookId");
        String[] selectionArgs = new String[]{String.valueOf(AuthProvider.INSTANCE.getUserId()), String.valueOf(bookId)};
        return new Select().from(MyBookInfo.class)
                .where(selection, selectionArgs)
                .executeSingle();
    }

    /**
     * Cached rows for an institution are keyed by institutionId rather than by user, and page 0
     * deletes that institution's rows before the page is stored at offset indexNo * pageSize.
     * Entries still get the current user id, which clearOrganizationBookList relies on. No save
     * time is set.
     */
    public static BookList getOrganizationBookList(long instId, int indexNo, int pageSize) throws BizException {
        BaseEntry<BookList<OrganizationBookInfo>> entry = getBizApi().getInstitutionBookList(instId, indexNo, pageSize);
        entry.throwExceptionIfError();
        BookList<OrganizationBookInfo> bookList = entry.getData();
        if (bookList == null) {
            return bookList;
        }
        List<OrganizationBookInfo> bookInfoList = bookList.getBookInfoList();
        if (bookInfoList == null || bookInfoList.size() < 0) {
            return bookList;
        }
        for (OrganizationBookInfo bookInfo : bookInfoList) {
            bookInfo.setUserId(AuthProvider.INSTANCE.getUserId());
            bookInfo.setType(BookInfo.BookType.OrganizationBook);
        }
        String selection = SelectionUtil.getSelectionByColumns("institutionId");
        String[] selectionArgs = new String[]{String.valueOf(instId)};
        if (indexNo == 0) {
            new Delete().from(OrganizationBookInfo.class)
                    .where(selection, selectionArgs)
                    .execute();
        }

        //保存列表到本地（缓存）
        new BaseModelDao<>(OrganizationBookInfo.class, selection, selectionArgs)
                .updateList(bookInfoList, pageSize, indexNo * pageSize);

        return bookList;
    }

    /**
     * Deletes this user's organization rows for every institution at once, matching the userId
     * stamped in getOrganizationBookList.
     */
    public static void clearOrganizationBookList() {
        String selection = SelectionUtil.getSelectionByColumns("userId");
        String[] selectionArgs = new String[]{String.valueOf(AuthProvider.INSTANCE.getUserId())};
        new Delete().from(OrganizationBookInfo.class)
                .where(selection, selectionArgs)
                .execute();
    }

    /**
     * True if any organization book is cached for instId, whoever cached it.
     */
    public static boolean hasOrgBookInfoCache(long instId) {
        String selection = SelectionUtil.getSelectionByColumns("institutionId");
        String[] selectionArgs = new String[]{String.valueOf(instId)};
        return (new Select().from(OrganizationBookInfo.class)
                .where(selection, selectionArgs)
                .exists());
    }

    /**
     * Always asks for page 0, so only the first pageSize recommendations are fetched. They are
     * cached under the current user through updateList without paging arguments. A null list or a
     * null book list skips caching but is still returned.
     */
    public static BookList getRecommendBookList(int pageSize) throws BizException {
        BaseEntry<BookList<CenterBookInfo>> entry = getBizApi().getRecommendBook(0, pageSize);
        entry.throwExceptionIfError();
        BookList<CenterBookInfo> bookList = entry.getData();
        if (bookList != null && bookList.getBookInfoList() != null) {
            long uId = AuthProvider.INSTANCE.getUserId();
            List<CenterBookInfo> bookInfoList = bookList.getBookInfoList();
            for (CenterBookInfo info : bookInfoList) {
                info.setUserId(uId);
            }
            new BaseModelDao(CenterBookInfo.class,
                    new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId()).getWhereClause(),
                    new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId()).getWhereParams())
                    .updateList(bookInfoList);
        }
        return bookList;
    }

    /**
     * Asks for the URL with a fixed second argument of 1, and returns null when the server sends
     * no data.
     */
    public static String getDownloadUrl(String bookId) throws BizException {
        BaseEntry<DownloadUrlInfo> downloadUrl = getBizApi().getDownloadUrl(bookId, 1);
        downloadUrl.throwExceptionIfError();
        DownloadUrlInfo bookUrl = downloadUrl.getData();
        return bookUrl != null ? bookUrl.getUrl() : null;
    }

    /**
     * 提交书籍的学习记录
     */
    public static Boolean sendStudyRecord(String bookId) throws BizException {
        // Returns true unless the server reports an error, in which case BizException is thrown.
        BaseEntry<Boolean> baseEntry = getBizApi().sendStudyRecord(bookId, true);
        baseEntry.throwExceptionIfError();
        return true;
    }


    /**
     * Looks up the download record for the current user and bookId; returns null when there is
     * none.
     */
    public static BookDownInfo getBookDownInfo(long bookId) {
        ProviderCriteria pc = new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId())
                .addEq("bookId", bookId);
        return new Select().from(BookDownInfo.class)
                .where(pc.getWhereClause(), pc.getWhereParams())
                .executeSingle();
    }

    /**
     * Same lookup as getBookDownInfo, keyed on the taskid column instead of bookId.
     */
    public static BookDownInfo getBookDownInfoByTaskId(long taskId) {
        ProviderCriteria pc = new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId())
                .addEq("taskid", taskId);
        return new Select().from(BookDownInfo.class)
                .where(pc.getWhereClause(), pc.getWhereParams())
                .executeSingle();
    }

    /**
     * Download tasks are matched with extraData equal to the current user id and title equal to
     * bookId, which is how a book's task is found.
     */
    public static DownloadTask getDownloadTaskByBookId(long bookId) {
        ProviderCriteria pc = new ProviderCriteria().addEq("extraData", AuthProvider.INSTANCE.getUserId())
                .addEq("title", bookId);
        return new Select().from(DownloadTask.class)
                .where(pc.getWhereClause(), pc.getWhereParams())
                .executeSingle();
    }


    /**
     * Only a userId of 0 is replaced with the current user, so a record that already has a user
     * keeps it. Null is ignored.
     */
    public static void setBookDownInfo(BookDownInfo downInfo) {
        if (downInfo != null) {
            if (downInfo.getUserId() == 0) {
                downInfo.setUserId(AuthProvider.INSTANCE.getUserId());
            }
            downInfo.save();
        }
    }

    /**
     * Any exception from ZipUtil is printed and rethrown as BizException, so callers deal with a
     * single exception type.
     */
    public static String unZipFoloder(String zipFile, String destDir) throws BizException {
        // destDir is returned only when extraction succeeds.
        try {
            ZipUtil.UnZipFolder(zipFile, destDir);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException("解压失败");
        }
        return destDir;
    }

    /**
     * Either path may be null and is then skipped. The method returns true without checking
     * whether the files were actually removed.
     */
    public static Boolean deleteBook(String zipFile, String destDir) throws BizException {
        if (zipFile != null) {
            ZipUtil.deleteFile(new File(zipFile));
        }
        if (destDir != null) {
            ZipUtil.deleteFile(new File(destDir));
        }
        return true;
    }

}
