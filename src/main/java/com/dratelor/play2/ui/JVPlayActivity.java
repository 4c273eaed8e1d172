package com.dratelor.play2.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.bean.Props;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
	
	private static final String TAG = "JVPlayActivity";

	/**
	 * These colors are static but not final, so an assignment anywhere in the class changes them
	 * for all instances.
	 */
	private static int COLOR_SELECTED = Color.BLUE;

	private static int COLOR_DEFAULT = Color.WHITE;

	private static int COLOR_BLACK = Color.BLACK;

	public static final String AREA_COUNTRY = "area_country";

	public static final String AREA_COUNTRY_INDEX = "area_country_index";

	private TopBarLayout mTopBarView;

	private Button callMoveBtn;
	private Button singleCallBtn;
	private Button doubleCallBtn;

	private LinearLayout streamChangeLL;
	private TextView streamChangingTV;
	private TextView linkStateTV;
	private TextView shortLinkStateTV;
	private LinearLayout ptzLL;
	private TextView ptzSpeedTV;
	private TextView ptzSpeedStrTV;

	private TextView devNumTV;
	private RelativeLayout overlapRL;
	private LinearLayout singCallLL;
	private TextView singleCallVerTV;
	private LinearLayout doubleCallLL;
	private TextView doubleCallVerTV;
	private ImageView callHImg;
	private ImageView captureHImg;
	private ImageView recordHImg;
	private ImageView rightHImg;
	private ImageView leftHImg;
	private ImageView ptzHImg;
	private ImageView changeStreamHImg;
	private ImageView remotePlayHImg;

	private RelativeLayout playHorRL;
	private RelativeLayout playVerRL;
	private RelativeLayout fun_all_layout;

	private MyViewPager playViewPager;
	private RelativeLayout playBackGroud;

	private Props mProps;

	private SeekBar ptzSeekBar;

	/**
	 * Both start at -1 and are static, so a value stored by one instance is seen by every later
	 * instance in the same process.
	 */
	private static int WIDTH = -1;
	private static int HEIGHT = -1;
	private int fun_layout_height;

	private ArrayList<Channel> currentPageChannelList;
	private ArrayList<Device> deviceList;
	private ArrayList<Channel> channelList;

	private GridView changeStreamGV;

	private TextView titleH;

	private ImageView bbdImg, bbxImg, bjdImg, bjxImg, closePtzImg,
	        closeDoubleCallImg, closeSingleCallImg;

	private ImageView upImg, downImg, leftImg, rightImg;

	private CustomDialog mAccountTipDialog, mAreaDialog, mDefaultPwdTipDialog;

	private CustomDialog modifyDefaultPwdDialog, mTipDialog;

	private String mPwd;

	/**
	 * Static, so once set it stays set for every later instance until the process ends.
	 */
	private static boolean isNotTip = false;

	/**
	 * These four indexes are final with no initializer, so every constructor must assign each
	 * exactly once, and none can change afterwards.
	 */
	private final int ptzIndex;
	private final int singleCallIndex;
	private final int doubleCallIndex;
	private final int streamChangeIndex;

	private boolean isConnectAll = false;
	private int deviceIndex;
	private int channelIndex;

	private boolean isLanFunction = false;

	public final static int SCREEN_COUNT_1 = 1;
    public final static int SCREEN_COUNT_16 = 16;
    public final static int SCREEN_COUNT_4 = 4;
    public final static int SCREEN_COUNT_9 = 9;
    /**
     * Static, so the chosen screen count is shared by every instance of this activity and outlives
     * any one of them within the process. It starts at a single screen.
     */
    private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;
	
	private GridView playFuncGridView, multiScreenGridView;

	/**
	 * Eight function icons. Any position used to index this array must stay within 0 to 7.
	 */
	private int[] playFuncImgIdArray = { R.drawable.ic_sound_close,
	        R.drawable.ic_capture, R.drawable.ic_record, R.drawable.ic_stream,
	        R.drawable.ic_call, R.drawable.ic_yt, R.drawable.ic_remote_play,
	        R.drawable.ic_dev_set };

	/**
	 * Three entries, in the order 4, 9, 16. The single-screen count has no entry here.
	 */
	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
	        R.drawable.selector_screen9, R.drawable.selector_screen16 };

	private String[] playFuncNameArray, multiScreenNameArray;

	public int[] testSizeConnectingArray = { 14, 10, 8, 6 };
	private String[] octErrorTitleArray = null;
	private String[] octErrorMethodArray = null;

	private MutiScreenAdapter mutiScreenAdapter;
	private PlayFuncAdapter playFuncAdapter;

	private static final int RC_PERM = 1234;

	public static final int MODIFY_DEVICE_AREA_CODE_RESULT = 1008;

	boolean helperEnabled = false;

	private static final int WHAT_DUMMY = 1;
	private ChangeStreamAdapter changeStreamAdapter;
	protected StreamAdapter streamAdapter;
	protected ListView streamLV;
	private PopupWindow streamPopupWindow;
	private ArrayList<ConnectObject> connectObjectArrayList;
	private int lastClickIndex;
	private int currentPageIndex;

	private static final int DISCONNECTION_MIN_PEROID = 100;
	private static final int CONNECTION_MIN_PEROID = 300;
	private static final int RESUME_VIDEO_MIN_PEROID = 100;

	private static final int DELAY_CHECK_SURFACE = 500;
	private static final int WHAT_CHECK_SURFACE = 0x20;

	private boolean longClicking;
	private boolean changingStream;
	private int currentYTSpeed;

	private long lastClickTime;

	private ImageView notFullScreenHImg, fullScreenIV, soundHImg,
	        leftSingleSoundTrack, rightSingleSoundTrack, leftDoubleSoundTrack,
	        rightDoubleSoundTrack, closeChangeStreamImg;

	/**
	 * The left, right and horizontal sound-track arrays each hold seven frames, so any index into
	 * them must stay within 0 to 6.
	 */
	private int[] leftSoundTrackImgArray = { R.drawable.img_soundtrack_left_0,
	        R.drawable.img_soundtrack_left_1, R.drawable.img_soundtrack_left_2,
	        R.drawable.img_soundtrack_left_3, R.drawable.img_soundtrack_left_4,
	        R.drawable.img_soundtrack_left_5, R.drawable.img_soundtrack_left_6 };

	private int[] rightSoundTrackImgArray = {
	        R.drawable.img_soundtrack_right_0, R.drawable.img_soundtrack_right_1,
	        R.drawable.img_soundtrack_right_2, R.drawable.img_soundtrack_right_3,
	        R.drawable.img_soundtrack_right_4, R.drawable.img_soundtrack_right_5,
	        R.drawable.img_soundtrack_right_6 };

	private int[] horSoundTrackImgArray = { R.drawable.img_soundtrack_hor_0,
	        R.drawable.img_soundtrack_hor_1, R.drawable.img_soundtrack_hor_2,
	        R.drawable.img_soundtrack_hor_3, R.drawable.img_soundtrack_hor_4,
	        R.drawable.img_soundtrack_hor_5, R.drawable.img_soundtrack_hor_6 };

	/**
	 * 0x12c is 300 in decimal, the same value as CONNECTION_MIN_PEROID.
	 */
	private static final int DELAY_DOUBLE_CHECKER = 0x12c;
	
	private static final int ipcDefaultSpeed = 120;
	/**
	 * The PTZ speed bar tops out at 254, and ipcDefaultSpeed of 120 lies inside that range, a
	 * little under half of the maximum.
	 */
	private static final int ptzProBarMax = 254;

	private MyPagerAdapter myPagerAdapter;

	private ArrayList<View> overLayArrayList;

	boolean isIpConn = false;

	private ImageView autoImg;

	protected boolean moving;
	protected long downTime;

	private boolean isSetedAd;
	private boolean mChangePasswordSuccess;

	ViewPager.OnPageChangeListener playOnPageChangeListener;
	protected Runnable mUpdateMicStatusTimer;

	boolean finishing;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
	View.OnLongClickListener callOnLongClickListener;
	View.OnTouchListener callOnTouchListener;
	View.OnTouchListener moveOnTouchListener;
	View.OnClickListener imageOnClickListener;
	AdapterView.OnItemClickListener mOnItemClickListener;

	private String mDataJsonTemplte;

}
