/*
 * Hosts the download list screen: a header with edit and delete controls, a child
 * DownloadInfoFragment in fl_container, and a line showing free and used storage.
 * mIsItemOpenSelect is the edit-mode flag. switchEditStatus toggles it, and
 * changeHeaderRightStatus redraws the header and posts downloadManagerDelStart or
 * downloadManagerDelEnd. The list and this fragment talk through named EventBus events in both
 * directions. Tablets and phones differ: on tablets, edit mode adds check-all and delete controls
 * and a cancel button on the left.
 */
package com.nd.hy.android.book.view.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.util.SdCardUtil;
import com.nd.hy.android.book.util.StoredUtil;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.widget.CustomSimpleHeader;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.utils.FileUtil;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;

import java.io.File;

public class DownloadManagerFragment extends BaseFragment implements View.OnKeyListener {

	@InjectView(R.id.sh_download_manager_header)
	CustomSimpleHeader mShDownloadManagerHeader;

	@InjectView(R.id.fl_container)
	FrameLayout mFlContainer;
	/**
	 * Set only on tablets in setHeaderRight, and used only in mIsTablet branches.
	 */
	TextView mTvSelectDel;

	@InjectView(R.id.tv_download_hit)
	TextView mTvDownloadHit;
	/**
	 * The header's right view, taken in setHeaderRight. Every method that changes its state needs
	 * initView to have run first.
	 */
	TextView mTvSelectStatus;
	/**
	 * The number of DownloadTask rows whose extraData equals the current user id.
	 */
	private int mDownloadCount;
	private boolean mIsItemOpenSelect;
	/**
	 * Remembers whether the back key's ACTION_DOWN was consumed, so the ACTION_UP that follows
	 * gets the same answer.
	 */
	private boolean bKeyDown;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_download_manager;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// initView must come first, since getDownloadCount calls refreshHeaderRightView, which
		// uses mTvSelectStatus.
		initView();
		initFragment();
		getDownloadCount();
	}

	protected void initView() {

		// The focused header receives key events, so onKey can catch the back key.
		mShDownloadManagerHeader.setFocusableInTouchMode(true);
		mShDownloadManagerHeader.setFocusable(true);
		mShDownloadManagerHeader.requestFocus();
		mShDownloadManagerHeader.setOnKeyListener(this);

		mShDownloadManagerHeader.setCenterText(R.string.mine_download_manager);
		// setHeaderRight must run before changeHeaderRightStatus, which reads mTvSelectStatus and
		// mTvSelectDel.
		setHeaderRight();
		setHeaderLeft();
		changeHeaderRightStatus();
		setDownloadHit();

	}

	private void setHeaderLeft() {
		// On tablets, the left side is a cancel text that stays hidden until edit mode. On phones,
		// it is a back arrow that first leaves edit mode and otherwise goes back.
		if (mIsTablet) {
			mShDownloadManagerHeader.getLeftView().setVisibility(View.INVISIBLE);
			mShDownloadManagerHeader.bindLeftView(0, getString(R.string.download_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsItemOpenSelect) {
						switchEditStatus();
					}
				}
			});
		} else {
			mShDownloadManagerHeader.bindLeftView(R.drawable.ic_header_back_selector, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsItemOpenSelect) {
						switchEditStatus();
					} else {
						getActivity().onBackPressed();
					}
				}
			});
		}
	}

	private void setHeaderRight() {
		mShDownloadManagerHeader.bindRightView(R.drawable.ic_download_manager_del_selector, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleHeaderRightClick();
			}
		});

		if (mIsTablet) {
			mTvSelectDel = (TextView) mShDownloadManagerHeader.getRoot().findViewById(R.id.tv_header_extra_right);
			mTvSelectDel.setText(R.string.download_delete);
			mTvSelectDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tablet delete text only posts an event; the list decides which checked
					// items to delete.
					EventBus.postEvent("downloadManagerDelAllChecked");
				}
			});
			mTvSelectDel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mTvSelectDel.setVisibility(View.INVISIBLE);
		}
		mTvSelectStatus = mShDownloadManagerHeader.getRightView();
		mTvSelectStatus.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mTvSelectStatus.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置存储信息
	 *
	 * @category void
	 */
	protected void setDownloadHit() {
		if (mTvDownloadHit != null) {
			mTvDownloadHit.post(new Runnable() {

				@Override
				public void run() {
					try {
						// The used size is the total size of the external cache directory. On any
						// failure, the stack trace is printed and the text is left unchanged.
						long downloadTotalByte = FileUtil.getFileSize(new File(SdCardUtil.getExternalCacheDirectory()));
						mTvDownloadHit
								.setText(String.format(getString(R.string.download_bottom_hit),
										StoredUtil.getAvailaleSizeFormat(107374180L),
										Formatter.formatFileSize(getActivity(), downloadTotalByte)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 获取下载数目
	 *
	 * @category void
	 */
	protected void getDownloadCount() {
		ProviderCriteria pc = new ProviderCriteria();
		// Counts only the current user's tasks.
		pc.addEq("extraData", AuthProvider.INSTANCE.getUserId());
		mDownloadCount = new Select().from(DownloadTask.class).where(pc.getWhereClause(), pc.getWhereParams()).execute().size();
		refreshHeaderRightView();
	}

	/**
	 * 根据下载数目设置右边view的状态
	 *
	 * @category void
	 */
	private void refreshHeaderRightView() {
		// With no downloads, the delete control is hidden.
		if (mDownloadCount == 0) {
			mTvSelectStatus.setVisibility(View.INVISIBLE);
		} else {
			mTvSelectStatus.setVisibility(View.VISIBLE);
		}
	}

	private void switchEditStatus() {
		mIsItemOpenSelect = !mIsItemOpenSelect;
		changeHeaderRightStatus();
	}

	/**
	 * 点击编辑按钮，切换右侧显示状态
	 *
	 * @category void
	 */
	private void changeHeaderRightStatus() {
		if (mIsItemOpenSelect) {
			// Entering edit mode swaps the delete icon for a text label, set by changeToCheckAll.
			mTvSelectStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			changeToCheckAll(null);

			if (mIsTablet) {
				mTvSelectDel.setVisibility(View.VISIBLE);
				mShDownloadManagerHeader.getLeftView().setVisibility(View.VISIBLE);
			} else {
				mShDownloadManagerHeader.getLeftView().setVisibility(View.INVISIBLE);
			}
			EventBus.postEventSticky("downloadManagerDelStart");
		} else {
			// Leaving edit mode restores the delete icon and clears the label.
			mTvSelectStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_download_manager_del_selector, 0);
			mTvSelectStatus.setText("");
			if (mIsTablet) {
				mTvSelectDel.setVisibility(View.GONE);
				mShDownloadManagerHeader.getLeftView().setVisibility(View.INVISIBLE);
			} else {
				mShDownloadManagerHeader.getLeftView().setVisibility(View.VISIBLE);
			}
			EventBus.postEventSticky("downloadManagerDelEnd");
		}
	}

	/**
	 * 点击两种编辑按钮时的事件控制
	 *
	 * @category void
	 */
	private void handleHeaderRightClick() {
		if (mIsTablet) {
			if (mIsItemOpenSelect) {
				// On a tablet in edit mode, the current label chooses the action: "check all"
				// checks every item and flips to "cancel", and otherwise it unchecks all and flips
				// back. Outside edit mode, or on a phone, a click only toggles edit mode.
				if (mTvSelectStatus.getText().equals(this.getString(R.string.download_check_all))) {
					EventBus.postEvent("downloadManagerDelCheckAll");
					changeToCancel(null);
				} else {
					EventBus.postEvent("downloadManagerDelCancelAll");
					changeToCheckAll(null);
				}
			} else {
				switchEditStatus();
			}
		} else {
			switchEditStatus();
		}
	}

	/**
	 * 加载下载列表界面
	 *
	 * @category void
	 */
	protected void initFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(DownloadInfoFragment.TAG);
		// An existing child fragment, for example one restored after recreation, is shown again
		// instead of a duplicate being added.
		if (fragment == null) {
			ft.replace(R.id.fl_container, new DownloadInfoFragment(), DownloadInfoFragment.TAG);
		} else {
			ft.show(fragment);
		}
		// commitAllowingStateLoss does not throw if the activity's state is already saved.
		ft.commitAllowingStateLoss();
	}

	@ReceiveEvents(name = "downloadManagerDelteButtonShowed")
	public void showDeleteButton(Boolean showed) {
		// A null argument counts as false and removes the control from the layout.
		mTvSelectStatus.setVisibility(null != showed && showed ? View.VISIBLE : View.GONE);
	}

	@ReceiveEvents(name = "downloadManagerChangeToCheckAll")
	public void changeToCheckAll(Object obj) {
		if (mIsTablet) {
			mTvSelectStatus.setText(R.string.download_check_all);
		} else {
			// On phones, the label in edit mode always reads "cancel".
			mTvSelectStatus.setText(R.string.download_cancel);
		}
	}

	@ReceiveEvents(name = "downloadManagerChangeToCancel")
	public void changeToCancel(Object obj) {
		// Phones keep their label unchanged.
		if (mIsTablet) {
			mTvSelectStatus.setText(R.string.download_check_all_cancel);
		}
	}

	@ReceiveEvents(name = "downloadManagerDelMulFinish")
	public void delMulFinish(Object obj) {
		// Toggles the edit flag and redraws the header.
		switchEditStatus();
	}

	@ReceiveEvents(name = "downloadManagerCapacityHit")
	public void refreshCapacityHit(Object obj) {
		// After the list changes, both the storage line and the task count with its delete control
		// are refreshed.
		setDownloadHit();
		getDownloadCount();
	}

	@ReceiveEvents(name = "downloadDelBtnChange")
	public void delBtnChange(Boolean bEnable) {
		if (null != bEnable) {
			// A null argument leaves the enabled state as it is.
			mTvSelectStatus.setEnabled(bEnable);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The decision is made on ACTION_DOWN. Edit mode consumes the back key to exit edit mode,
		// and a phone consumes it to go back. A tablet outside edit mode passes the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mIsItemOpenSelect) {
					bKeyDown = true;
					switchEditStatus();
				} else if (!mIsTablet) {
					bKeyDown = true;
					getActivity().onBackPressed();
				} else {
					bKeyDown = false;
				}
			}
			if (bKeyDown) {
				return true;
			}
		}
		return false;
	}
}
