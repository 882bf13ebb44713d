/*
 * Hosts the app's three main tabs (my books, book center and mine) as fragments in one container.
 * A RadioGroup switches the tabs, and each button's id equals its tab's index. afterCreate builds
 * the buttons and shows the stored index. selectItem and showSubFragment create every missing
 * fragment at once, then hide all tabs but the chosen one in a single transaction. Back presses
 * either ask to confirm quitting while downloads run or need a second press within two seconds.
 * Bus events for logout and for jumping to the download or setting pages of the mine tab are also
 * handled here.
 */
package com.nd.hy.android.book.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.nd.hy.android.book.BookApp;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.view.base.BaseUpdateActivity;
import com.nd.hy.android.book.view.base.ISubFragmentListener;
import com.nd.hy.android.book.view.center.BookCenterFragment;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.book.view.mine.MineFragment;
import com.nd.hy.android.book.view.mine.SettingUtil;
import com.nd.hy.android.book.view.mybook.MyBookFragment;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.book.view.util.DownloadMsgUtil;
import com.nd.hy.android.book.view.widget.MyConfirmDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.download.core.DownloadManager;

public class MainActivity extends BaseUpdateActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.rg_main_ctrl)
    RadioGroup               mRgMainCtrl;
	@InjectView(R.id.vg_main_content)
	FrameLayout              mVgContent;

	/**
	 * Tab indexes. They also serve as RadioButton ids and as positions in mFragments, TAB_ICONS
	 * and generateFragment's class array.
	 */
	public static final int MY_BOOK      = 0;
	public static final int CENTER_BOOK  = 1;
	public static final int MINE         = 2;

	/**
	 * Index of the tab last passed to selectItem. afterCreate shows whatever value it holds at
	 * that moment, which is 0 (MY_BOOK) by default.
	 */
	@Restore("mainActivityIndex")
	private int              mCurrentCheckedId;

	/**
	 * One slot per menu title, filled lazily by showSubFragment. A null slot means that fragment
	 * still has to be created and added.
	 */
	private Fragment[]       mFragments;

	private String[]         mMenuTitles;

	/**
	 * Icons by tab index. This array needs at least as many entries as R.array.main_menu, or
	 * bindCtrlButtons goes out of range.
	 */
	private static final int[]    TAB_ICONS         = new int[] {
	        R.drawable.bg_main_menu_mybook, 
	        R.drawable.bg_main_menu_center,
	        R.drawable.bg_main_menu_mine };

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means there has
	 * been none yet.
	 */
	private long             mLastBackPressedTime = 0;

    /**
     * True when this instance was created from saved state. The static flag below is set by any
     * fresh creation in the process and stays set through later recreations. It is therefore false
     * only when state is restored in a process where no fresh MainActivity has run.
     */
    private boolean mSaveInstanceState = false;
    private static boolean mInnerSaveInstanceState = false;

    @Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
	    doUpdateCheck(false);
	    // Only-Wi-Fi downloading is on exactly when the setting does not allow mobile download.
	    DownloadManager.getInstance().setDownloadOnlyWifi(!SettingUtil.isAllowedMobileDownload());
		mMenuTitles = getResources().getStringArray(R.array.main_menu);
		mFragments = new Fragment[mMenuTitles.length];
		bindCtrlButtons();
		
		mSaveInstanceState = savedInstanceState!=null;
		if(!mSaveInstanceState)mInnerSaveInstanceState = true;
		selectItem(mCurrentCheckedId);
		
		Ln.e("MainActivity mCurrentCheckedId="+mCurrentCheckedId+","+(savedInstanceState==null)+",mInnerSaveInstanceState="+mInnerSaveInstanceState);
	}
	
	@Override 
	public void onBackPressed () {
        // While downloads run, the dialog pauses all of them before exiting. This branch records
        // no timestamp, so each press reopens the dialog.
        int count = DownloadManager.getInstance().getDownloadingCount();
        if (count > 0) {
            String message = getString(R.string.dlg_exit_config_downloading_count, count);
            new MyConfirmDialog(this, message,
                getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        DownloadManager.getInstance().pauseAll();
                        BookApp.exitApp();
                    }
                }).show();

        } else if (System.currentTimeMillis() - mLastBackPressedTime > 2000) {
            // Two-press exit: a press at t shows the hint and stores t. A second press at t+1500
            // exits, while one at t+2500 shows the hint again and restarts the window.
            showMessage("继续按返回键退出");
			mLastBackPressedTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			BookApp.exitApp();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Ln.e("Main onResume");
        // Runs after state was restored in a process with no fresh creation. All fragment
        // references are dropped and the first tab is shown, so showSubFragment recreates every
        // tab and removes any fragment found under the same tags. Setting the static flag limits
        // this to once.
        if(mSaveInstanceState&&!mInnerSaveInstanceState){
            int size = mFragments.length;
            Ln.e("Main onResume size="+size);
            for(int i=0;i<size;i++){
                mFragments[i] = null;
            }
            selectItem(MY_BOOK);
            // If this changes the checked button, onCheckedChanged returns early because
            // mCurrentCheckedId is already MY_BOOK.
            mRgMainCtrl.check(MY_BOOK);
            mInnerSaveInstanceState = true;
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DownloadMsgUtil.dismissDownloadMsg();
	}

	@ReceiveEvents(name = { "onUserLogout" })
	private void userLogout() {
		// Logout runs 300 ms later through a Handler on the calling thread's looper. Auth is
		// cleared and the book download manager emptied before the login page opens.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AuthProvider.INSTANCE.logout();
				
				BookDownloadManager.getInstance().clear();
                navi2Page(UserLoginActivity.class, null, true);
				// 清除粘性事件
				EventBus.clearStickyEvents("onUserLogout");
			}
		}, 300);

	}

	private void bindCtrlButtons() {
	    // Buttons are rebuilt from scratch, one per menu title, each given the title's index as
	    // its id. That id is how onCheckedChanged maps checkedId to a tab.
	    mRgMainCtrl.removeAllViews();
		LayoutInflater inflate = getLayoutInflater();
		for (int i = 0, size = mMenuTitles.length; i < size; i++) {
			inflate.inflate(R.layout.include_item_main, mRgMainCtrl, true);
			// inflate with attachToRoot true returns the parent, so the new button is fetched as
			// the RadioGroup's last child.
			RadioButton btn = (RadioButton) mRgMainCtrl.getChildAt(mRgMainCtrl.getChildCount() - 1);
			btn.setText(mMenuTitles[i]);
			btn.setId(i);
			btn.setCompoundDrawablePadding(0);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
		}
		// The button is checked before the listener is attached, so restoring the index here does
		// not call selectItem.
		mRgMainCtrl.check(mCurrentCheckedId);
		mRgMainCtrl.setOnCheckedChangeListener(this);
		mRgMainCtrl.setGravity(Gravity.CENTER_HORIZONTAL);
		// bTablet comes from the base class. With three titles the weight sum is 9 on tablets and
		// 3 otherwise.
		if (bTablet) {
			mRgMainCtrl.setWeightSum(mMenuTitles.length + 6);
		} else {
			mRgMainCtrl.setWeightSum(mMenuTitles.length);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	    // 第一个标签已选中时不重复切换
        if(checkedId == MY_BOOK && mCurrentCheckedId == checkedId){
            return;
        }
        selectItem(checkedId);
        DownloadMsgUtil.dismissDownloadMsg();
    }

	public void setSelectItem(int position) {
		// Does nothing when the tab is already current, so a repeated bus event does not reselect
		// it.
		if (position != mCurrentCheckedId) {
			selectItem(position);
			mRgMainCtrl.check(position);
		}
	}

	@ReceiveEvents(name = { "mainActivityToDownload" })
	private void toDownloadFragment() {
		EventBus.clearStickyEvents("mainActivityToDownload");
		// The follow-up event is posted 300 ms after the switch.
		setSelectItem(MINE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.postEvent("padStartDownloadManger");
			}
		}, 300);
	}
	
	@ReceiveEvents(name = { "mainActivityToSetting" })
	private void toSettingFragment() {
	    EventBus.clearStickyEvents("mainActivityToSetting");
		setSelectItem(MINE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.postEvent("padStartSettingActivity");
			}
		}, 300);
	}

	private void selectItem(int position) {
		mCurrentCheckedId = position;
	    // An out-of-range position only updates mCurrentCheckedId and shows nothing.
	    if (position < mFragments.length) {
	        // onResumeFg is sent only when this call added no fragment. On first start,
	        // selectItem(0) creates all tabs and sends nothing. A later selectItem(1) sends it to
	        // the book center fragment if that fragment implements ISubFragmentListener.
	        if (!showSubFragment(position)) {

	            Fragment showFragment = mFragments[position];
	            if (showFragment != null && showFragment instanceof ISubFragmentListener) {
	                ((ISubFragmentListener) showFragment).onResumeFg();
	            }
	        }
	    }
	}

    /**
     * Builds one transaction over all slots. Every missing fragment is created and added with its
     * menu title as tag, every other visible tab is hidden, and the chosen one is shown. Returns
     * true if at least one fragment was added.
     */
    private synchronized boolean showSubFragment(int position) {
	    boolean isAdd = false;
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	    Ln.e("Main showSubFragment index="+position);
	    for (int i = 0, size = mFragments.length; i < size; i++) {
	        Fragment showFragment = mFragments[i];
	        if (showFragment == null) {
	            Ln.e("Main showSubFragment 222222 index="+i);
	            showFragment = generateFragment(i);
	            if (showFragment != null) {
	                isAdd = true;
	                // A fragment the FragmentManager still holds under this tag is removed in the
	                // same transaction, so the new instance takes its place.
	                Fragment oldFragment = fragmentManager.findFragmentByTag(mMenuTitles[i]);
	                if(oldFragment!=null){
	                    Ln.e("Main showSubFragment oldFragment index="+i);
	                    transaction.remove(oldFragment);
	                }
	                transaction.add(R.id.vg_main_content, showFragment, mMenuTitles[i]);
	            }
	            // A failed creation stores null, which leaves the slot to be retried on the next
	            // call.
	            mFragments[i] = showFragment;

	        }

	        if (i != position) {
	            if (showFragment != null && !showFragment.isHidden()) {
	                transaction.hide(showFragment);
	            }
	        } else {
	            if (showFragment != null) {
	                transaction.show(showFragment);
	            }

	        }

	    }
	    // commitAllowingStateLoss lets this run even after state has been saved, at the cost that
	    // the change may be lost when the activity is restored.
	    transaction.commitAllowingStateLoss();
	    return isAdd;
	}

	private Fragment generateFragment(int position) {
		// The order must match the tab indexes. A position of 3 or more throws
		// ArrayIndexOutOfBoundsException, so the menu array must hold no more than three titles.
		Class<?>[] fragments = new Class<?>[] { 
				MyBookFragment.class, 
				BookCenterFragment.class, 
				MineFragment.class };
		try {
			// newInstance needs an accessible no-argument constructor. Reflection failures are
			// printed and yield null.
			return (Fragment) fragments[position].newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
