/*
 * Sends a new photo value to UserManager.updateUserPhoto and returns the resulting UserPhoto.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.UserPhoto;
import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

public class UpdateUserPhotoAction implements Action<UserPhoto> {

    /**
     * Package-private and passed unchanged, so UserManager decides what form it must take.
     */
    String userPhoto;

    public UpdateUserPhotoAction() { }

    public UpdateUserPhotoAction(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public UserPhoto execute() throws Exception {
        return UserManager.updateUserPhoto(userPhoto);
    }
}
