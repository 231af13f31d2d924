/*
 * Runs a music pad screen. Tapping a pad starts, switches or stops a looping clip: one MediaPlayer
 * serves the four background loops and one serves each group of four short clips. A separate
 * non-looping player plays either a bundled track or a track picked in LocalMusicActivity.
 * Recording chains permission checks, RxPermissions, the system screen-capture consent and a
 * ScreenRecorder that writes an mp4; stopping it releases every player and opens
 * VideoPreViewActivity with the file path. A step counter stored in Preferences under
 * isOnRecordClick drives a first-use guide: StartWhenEntering highlights the button for the stored
 * step at launch, and Guide moves the step on by one when that button is used.
 */
package com.example.denghailong.musicpad;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.preferences.Preferences;
import com.cysano.common.rate.AppRateButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cyvevo.screenrecord.AudioConfig;
import com.cyvevo.screenrecord.OnScreenRecordListener;
import com.cyvevo.screenrecord.ScreenRecorder;
import com.cyvevo.screenrecord.VideoBuilder;
import com.cyvevo.screenrecord.VideoConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnScreenRecordListener so that the ScreenRecorder built in onActivityResult reports
 * back here; of the three callbacks, only onRecordStop has a body.
 */
public class MakerActivity extends BaseActivity implements OnScreenRecordListener {

    /**
     * Shared config taken in onCreate; getBannerViewContainer asks it whether the product is valid
     * before handing out a banner container.
     */
    private AliPayCommonConfig aliPayCommonConfig;

    private ImageButton backButton;

    private ImageButton recButton;

    /**
     * Toggles localPlayer with the bundled track; its image is second_button_sel after it starts
     * that player and second_button after a stop.
     */
    private ImageButton loacalStaticMusicButton;

    private ImageButton maker_short_dj4;

    private ImageButton maker_short_dj7;

    private ImageButton maker_short_dj10;

    private ImageButton maker_short_dj13;

    private ImageButton maker_long_dj3;

    /**
     * Pointer image for guide steps 0 and 7; it is shown with the startSlideAnimator animator and
     * hidden again, with its ic_dianjii image restored, when recording starts or stops.
     */
    private ImageButton ic_dianji;

    /**
     * Hint overlay shown while the guide sits at step 6, together with tu_biao3 and di_bu_beizi,
     * which get startBlinking.
     */
    private ImageButton din_yin_beijin;

    private ImageView tu_biao3;

    private TextView di_bu_beizi;

    /**
     * Hint overlay shown while the guide sits at step 1, together with er_ji_tu and zi_ti_tu.
     */
    private ImageButton hong_se_bei;

    private ImageView er_ji_tu;

    private TextView zi_ti_tu;

    /**
     * The bundled track and a picked local track share this one non-looping player, so loading one
     * replaces or stops the other; it is null when nothing is loaded.
     */
    private MediaPlayer localPlayer;

    /**
     * View id of the long button whose loop longDjPlayer is playing, or 0 when none;
     * letLongDjPlayerPlay and refreshUI compare ids against it.
     */
    private int currentLongButton = 0;

    /**
     * Selected id in the first short group (dj1 to dj4), owned by shortDjPlayer1, or 0 when none;
     * currentShortButton2, 3 and 4 do the same for the other three groups.
     */
    private int currentShortButton1=0;

    private int longtShortButton1 = 0;

    private ImageButton localMediaButton;

    /**
     * Four images added in the order bass, drum, disco, lead; refreshLongButtonUI addresses them
     * by indexes 0 to 3 for long buttons dj1 to dj4.
     */
    private ArrayList<ImageView> imageArr;

    /**
     * Ids of the four long buttons that refreshUI walks; the three short-group arrays below list
     * each group the same way, and each group has its own player.
     */
    private int[] longShortId = {

            R.id.maker_long_dj1,

            R.id.maker_long_dj2,

            R.id.maker_long_dj3,

            R.id.maker_long_dj4

    };

    private int[] firstId = {

            R.id.maker_short_dj1,

            R.id.maker_short_dj2,

            R.id.maker_short_dj3,

            R.id.maker_short_dj4

    };

    private int currentShortButton2 = 0;

    private int[] secondId = {

            R.id.maker_short_dj5,

            R.id.maker_short_dj6,

            R.id.maker_short_dj7,

            R.id.maker_short_dj8

    };

    private int currentShortButton3 = 0;

    private int[] thirdId = {

            R.id.maker_short_dj9,

            R.id.maker_short_dj10,

            R.id.maker_short_dj11,

            R.id.maker_short_dj12

    };

    private int currentShortButton4 = 0;

    private int[] fourthId = {

            R.id.maker_short_dj13,

            R.id.maker_short_dj14,

            R.id.maker_short_dj15,

            R.id.maker_short_dj16

    };

    private boolean recButtonSelected = false;

    /**
     * True from the moment the consent result starts a recording until a rec tap stops it; it
     * picks which branch the rec button's click takes.
     */
    private boolean isRecButton;

    private boolean isShowRedView;

    private boolean isBoolean = false;

    private MediaPlayer longDjPlayer;

    private MediaPlayer shortDjPlayer1;

    private MediaPlayer shortDjPlayer2;

    private MediaPlayer shortDjPlayer3;

    private MediaPlayer shortDjPlayer4;

    /**
     * Maps each of the four long button ids to a raw loop; letLongDjPlayerPlay must only receive
     * ids that are keys here, because the looked-up Integer is unboxed for MediaPlayer.create.
     */
    private HashMap<Integer, Integer> longDjMap;

    /**
     * Maps the sixteen short button ids to raw clips, four per group, in the same order as firstId
     * to fourthId.
     */
    private HashMap<Integer, Integer> shortDjMap;

    /**
     * Holds a raw resource id, not a Uri, and is passed to MediaPlayer.create by the static music
     * button.
     */
    private int staticMusicUri;

    private Context mContext;

    /**
     * Stays null until getBannerViewContainer finds it; only after that do ScreenStart and
     * ScreenStop hide and show it.
     */
    private LinearLayout banner;

    /**
     * Request code for LocalMusicActivity; its result is used only when it comes back with
     * MAKER_RESULT_CODE.
     */
    private static final int MAKER_REQUEST_CODE = 333;

    private static final int MAKER_RESULT_CODE = 222;

    /**
     * Request code for the read-storage permission asked for by the local music button; a grant
     * opens LocalMusicActivity from onRequestPermissionsResult.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 999;

    private int TIME = 1000;

    Handler handler = new Handler();

    Runnable runnable;

    private RecordService recordService;

    private ServiceConnection connection;

    private MediaProjection mediaProjection;

    private static final int REQUEST_MEDIA_PROJECTION = 101;

    private MediaProjectionManager projectionManager;

    /**
     * Created only on Lollipop and later; ScreenStart, which uses it, also runs only there.
     */
    protected RxPermissions rxPermissions;

    private String videoPath;

    /**
     * Absolute path of the mp4 being written, set when the recorder is built; ScreenStop hands it
     * to the preview and onRecordStop passes it to the media scanner.
     */
    private String filePath;

    /**
     * Fetched in onCreate on Lollipop and later and used to turn the consent result into a
     * MediaProjection; requestScreenRecord looks up its own manager to build the consent intent.
     */
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Non-null from its creation in onActivityResult until stopRecorder quits it and clears the
     * field.
     */
    private ScreenRecorder mRecorder;

    private static final int RECORD_REQUEST_CODE = 901;

    /**
     * onClickRecButton picks one of these three codes according to which permissions are still
     * missing: 902 for storage only, 903 for microphone only, 904 for both.
     */
    private static final int STORAGE_REQUEST_CODE = 902;

    private static final int AUDIO_REQUEST_CODE = 903;

    private static final int STORAGE_AUDIO_REQUEST_CODE = 904;


    /**
     * Sets up the window, sets the volume to 60 percent and builds the id-to-clip maps. It then
     * hides the guide views and calls StartWhenEntering once for each guide step from 0 to 7, so
     * only the view that matches the stored step gets highlighted. The views must be found before
     * any StartWhenEntering call, because the step 0, 1 and 6 cases touch ic_dianji, hong_se_bei
     * and din_yin_beijin.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // On Lollipop and later the layout extends under a transparent status bar; on KitKat the
        // translucent-status flag is added instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View decorView = getWindow().getDecorView();

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);

            getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();

            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |

                    localLayoutParams.flags);

        }

        this.aliPayCommonConfig = AliPayCommonConfig.sharedCommonConfig;

        setContentView(R.layout.activity_maker);

        // Applied on every creation of this screen, so the volume is set back to 60 percent each
        // time it opens.
        AudioMngHelper audioMngHelper = new AudioMngHelper(this);

        audioMngHelper.setVolumePercent(60);

        VideoBuilder.initScreenSize(this);

        // mContext, the projection manager and rxPermissions exist only on Lollipop and later;
        // every path shown that reads them sits behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mContext = MakerActivity.this;

            mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService("media_projection");

            rxPermissions = new RxPermissions(this);

        }

        this.staticMusicUri = R.raw.example;

        this.longDjMap = new HashMap<>();

        this.shortDjMap = new HashMap<>();

        longDjMap.put(R.id.maker_long_dj1, R.raw.bgmusic1);

        longDjMap.put(R.id.maker_long_dj2, R.raw.bgmusic2);

        longDjMap.put(R.id.maker_long_dj3, R.raw.bgmusic3);

        longDjMap.put(R.id.maker_long_dj4, R.raw.bgmusic4);

        shortDjMap.put(R.id.maker_short_dj1, R.raw.bass1);

        shortDjMap.put(R.id.maker_short_dj2, R.raw.bass3);

        shortDjMap.put(R.id.maker_short_dj3, R.raw.bass4);

        shortDjMap.put(R.id.maker_short_dj4, R.raw.bass5);

        shortDjMap.put(R.id.maker_short_dj5, R.raw.drum1);

        shortDjMap.put(R.id.maker_short_dj6, R.raw.drum2);

        shortDjMap.put(R.id.maker_short_dj7, R.raw.drum3);

        shortDjMap.put(R.id.maker_short_dj8, R.raw.drum4);

        shortDjMap.put(R.id.maker_short_dj9, R.raw.lead0);

        shortDjMap.put(R.id.maker_short_dj10, R.raw.lead1);

        shortDjMap.put(R.id.maker_short_dj11, R.raw.lead2);

        shortDjMap.put(R.id.maker_short_dj12, R.raw.lead5);

        shortDjMap.put(R.id.maker_short_dj13, R.raw.loop544);

        shortDjMap.put(R.id.maker_short_dj14, R.raw.loop546);

        shortDjMap.put(R.id.maker_short_dj15, R.raw.loop548);

        shortDjMap.put(R.id.maker_short_dj16, R.raw.loop549);

        // The four images start hidden; refreshLongButtonUI and removeAllMediaplayer change them
        // later, by their position in imageArr.
        ImageView bassImg = (ImageView) findViewById(R.id.bass_img);

        bassImg.setVisibility(View.GONE);

        ImageView drumImg = (ImageView) findViewById(R.id.drum_img);

        drumImg.setVisibility(View.GONE);

        ImageView discoImg = (ImageView) findViewById(R.id.disco_img);

        discoImg.setVisibility(View.GONE);

        ImageView leadImg = (ImageView) findViewById(R.id.lead_img);

        leadImg.setVisibility(View.GONE);

        imageArr = new ArrayList<>();

        imageArr.add(bassImg);

        imageArr.add(drumImg);

        imageArr.add(discoImg);

        imageArr.add(leadImg);

        ic_dianji = (ImageButton) findViewById(R.id.ic_dianji);

        // Starts hidden with the ic_dianjii image; guide step 0 or 7 swaps in ic_dianji and shows
        // it.
        ic_dianji.setImageResource(R.drawable.ic_dianjii);

        ic_dianji.setVisibility(View.GONE);

        din_yin_beijin = (ImageButton) findViewById(R.id.din_yin_beijin);

        din_yin_beijin.setVisibility(View.GONE);

        tu_biao3 = (ImageView) findViewById(R.id.tu_biao3);

        di_bu_beizi = (TextView) findViewById(R.id.di_bu_beizi);

        hong_se_bei = (ImageButton) findViewById(R.id.hong_se_bei);

        hong_se_bei.setVisibility(View.GONE);

        er_ji_tu = (ImageView) findViewById(R.id.er_ji_tu);

        zi_ti_tu = (TextView) findViewById(R.id.zi_ti_tu);

        // Each StartWhenEntering call binds a view to one guide step: 2 is short_dj4, 3 is
        // short_dj7, 4 is short_dj10, 5 is short_dj13 and 6 is long_dj3. Steps 1, 0 and 7 are
        // bound further down.
        maker_short_dj4 = (ImageButton) findViewById(R.id.maker_short_dj4);

        StartWhenEntering(2, maker_short_dj4);

        maker_short_dj7 = (ImageButton) findViewById(R.id.maker_short_dj7);

        StartWhenEntering(3, maker_short_dj7);

        maker_short_dj10 = (ImageButton) findViewById(R.id.maker_short_dj10);

        StartWhenEntering(4, maker_short_dj10);

        maker_short_dj13 = (ImageButton) findViewById(R.id.maker_short_dj13);

        StartWhenEntering(5, maker_short_dj13);

        maker_long_dj3 = (ImageButton) findViewById(R.id.maker_long_dj3);

        StartWhenEntering(6, maker_long_dj3);

        AppRateButton rate_iv = (AppRateButton) findViewById(R.id.rate_iv);

        rate_iv.setAttachedActivity(this);

        localMediaButton = (ImageButton) findViewById(R.id.maker_mediabutton);

        localMediaButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // LocalMusicActivity opens for a result only when read-storage is already granted;
                // otherwise the permission is requested with code 999, and
                // onRequestPermissionsResult opens the list after a grant.
                if (ContextCompat.checkSelfPermission(MakerActivity.this, Manifest.permission

                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(MakerActivity.this, new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);

                } else {

                    Intent intent = new Intent(MakerActivity.this, LocalMusicActivity.class);

                    startActivityForResult(intent, MAKER_REQUEST_CODE);

                }

            }

        });

        loacalStaticMusicButton = (ImageButton) findViewById(R.id.maker_static_music);

        StartWhenEntering(1, loacalStaticMusicButton);

        loacalStaticMusicButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Guide runs first, so guide step 1 moves on to short_dj4 whether this tap starts
                // or stops playback.
                Guide(loacalStaticMusicButton, 1, maker_short_dj4);

                // A null localPlayer means nothing is loaded, so the bundled track starts. Any
                // existing player is stopped and released, including one playing a picked local
                // track, so a tap here while such a track plays silences it instead of starting
                // the bundled one.
                if (localPlayer == null) {

                    localPlayer = MediaPlayer.create(MakerActivity.this, staticMusicUri);

                    loacalStaticMusicButton.setImageResource(R.drawable.second_button_sel);

                    localPlayer.start();

                    localPlayer.setLooping(false);

                } else {

                    if (localPlayer.isPlaying()) {

                        loacalStaticMusicButton.setImageResource(R.drawable.second_button);

                        localPlayer.stop();

                    }

                    loacalStaticMusicButton.setImageResource(R.drawable.second_button);

                    localPlayer.release();

                    localPlayer = null;

                }

            }

        });

        backButton = (ImageButton) findViewById(R.id.maker_back_button);

        recButton = (ImageButton) findViewById(R.id.maker_rec_button);

        // The rec button is guide step 0 and ic_dianji is step 7.
        StartWhenEntering(0, recButton);

        StartWhenEntering(7, ic_dianji);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Every player is stopped before the activity finishes; the recorder is left to
                // onDestroy, which calls stopRecorder.
                removeAllMediaplayer();

                MakerActivity.this.finish();

            }

        });

        recButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Below Lollipop screen capture cannot be used, so only a toast appears. Otherwise
                // isRecButton chooses between starting, through the permission chain in
                // onClickRecButton, and stopping: the back button comes back, ic_dianji is hidden,
                // the icon is swapped back and ScreenStop opens the preview.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Log.i("recButton", "2");

                    if (!isRecButton) {

                        onClickRecButton();

                    } else {

                        backButton.setVisibility(View.VISIBLE);

                        TimeFormatter.startSlideAnimator(ic_dianji).cancel();

                        ic_dianji.setImageResource(R.drawable.ic_dianjii);

                        ic_dianji.setVisibility(View.GONE);

                        recButton.setImageResource(R.drawable.icon_record);

                        TimeFormatter.stopAnimation(view);

                        ScreenStop();

                        // Cleared after ScreenStop so the next tap starts a new recording.
                        isRecButton = false;

                    }

                } else {

                    Toast.makeText(MakerActivity.this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();

                }

            }

        });

    }

    @Override

    protected void onResume() {

        super.onResume();

        // Reapplied on every resume, including returns from the activities this screen starts.
        ImmersiveModeHelper.enableImmersiveMode(this);

    }

    /**
     * Checks storage and microphone separately and requests only what is missing, under a request
     * code that names that set. The four branches cover all four grant combinations, and only the
     * case where both are granted goes straight to ScreenStart. For example, with storage granted
     * and the microphone denied, RECORD_AUDIO alone is requested with 903.
     */
    void onClickRecButton() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, STORAGE_AUDIO_REQUEST_CODE);

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);

        } else {

            ScreenStart();

        }

    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each code is read against the array order used when it was requested, and an empty
        // grantResults means the dialog was cancelled, so nothing happens. For 999 a grant opens
        // the local music list and a denial shows a toast.
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {

            //如果用户取消权限，那么grantResult的length为0

            if (grantResults.length > 0) {

                //下标为0相当于匹配permissions字符串数组中的第一个元素，判断用户是否允许读取本地音乐的权限

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    //显示申请权限被拒绝的消息

                    Toast.makeText(this, getString(R.string.open_media_permissions), Toast.LENGTH_SHORT).show();

                } else {

                    //进入本地音乐列表的页面

                    Intent intent = new Intent(this, LocalMusicActivity.class);

                    startActivityForResult(intent, MAKER_REQUEST_CODE);

                }

            }

        } else if (requestCode == STORAGE_AUDIO_REQUEST_CODE) {

            // For 904 the request listed storage first and the microphone second, so index 0 is
            // storage and index 1 is the microphone. Storage granted with the microphone denied
            // reaches the microphone toast. Storage denied with the microphone granted falls to
            // the last branch and the storage toast. ScreenStart runs only when both are granted,
            // and a result with other than two entries is ignored.
            if (grantResults.length == 2) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    ScreenStart();

                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getString(R.string.open_microphone_storage_permissions), Toast.LENGTH_SHORT).show();

                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getString(R.string.open_microphone_permissions), Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();

                }

            }

        } else if (requestCode == AUDIO_REQUEST_CODE) {

            // For 903 only the microphone was requested, so index 0 alone decides between
            // ScreenStart and a toast.
            if (grantResults.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ScreenStart();

                } else {

                    Toast.makeText(this, getString(R.string.open_microphone_permissions), Toast.LENGTH_SHORT).show();

                }

            }

        } else if (requestCode == STORAGE_REQUEST_CODE) {

            // For 902 only storage was requested, and exactly one entry is expected.
            if (grantResults.length == 1) {

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();

                } else {

                    ScreenStart();

                }

            }

        }

        // Passed on to the base class after the local handling, so it still sees every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles two results: the screen-capture consent started by requestScreenRecord, and the
        // track chosen in LocalMusicActivity. On Lollipop and later, any other request code apart
        // from MAKER_REQUEST_CODE shows a refusal toast.
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == REQUEST_MEDIA_PROJECTION) {

                if (mMediaProjectionManager != null) {

                    // getMediaProjection returns null when the consent result is not RESULT_OK, so
                    // a refusal ends here with a toast, before any recording state is changed.
                    final MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

                    if (mediaProjection == null) {

                        Log.e("TAG", "录屏初始化失败");

                        runOnUiThread(new Runnable() {

                            @Override

                            public void run() {

                                Toast.makeText(mContext, "拒绝权限，将无法使用录屏功能", Toast.LENGTH_SHORT).show();

                            }

                        });

                        return;

                    }

                    // Switches the UI to its recording state on the UI thread. Guide step 0 moves
                    // on to the static button, the rec icon changes and gets startBlinking,
                    // isRecButton becomes true and the back button hides.
                    runOnUiThread(new Runnable() {

                        @Override

                        public void run() {

                            Guide(recButton, 0, loacalStaticMusicButton);

                            TimeFormatter.startSlideAnimator(ic_dianji).cancel();

                            ic_dianji.setImageResource(R.drawable.ic_dianjii);

                            ic_dianji.setVisibility(View.GONE);

                            recButton.setImageResource(R.drawable.icon_recording);

                            TimeFormatter.startBlinking(recButton);

                            isRecButton = true;

                            backButton.setVisibility(View.GONE);

                        }

                    });

                    //设置录屏的视频配置
                    VideoConfig video = VideoConfig.builder().setScreenOrientation(true).create();

                    //设置录屏的音频配置
                    AudioConfig audio = AudioConfig.builder()

                            .create();

                    VideoConfig.builder();

                    VideoBuilder.initScreenSize(this);

                    // The configs from the builders are checked for null before any recorder
                    // exists; on failure the projection is stopped before returning.
                    if (video == null || audio == null) {

                        // 无效配置

                        toast("录屏参数配置错误");

                        mediaProjection.stop();

                        return;

                    }

                    File dir = getSavingDir();

                    // If the directory can neither be found nor made, no recorder is built and
                    // the projection is stopped. cancelRecorder only acts when mRecorder is not
                    // null.
                    if (!dir.exists() && !dir.mkdirs()) {

                        mediaProjection.stop();

                        cancelRecorder();

                        return;

                    }

                    // Each recording gets a new name built from the current time in milliseconds,
                    // as Screen-<millis>.mp4, so two recordings share a file only if they start in
                    // the same millisecond.
                    final String name = "Screen-" + System.currentTimeMillis() + ".mp4";//录屏的名字

                    File file = new File(dir, name);

                    filePath = file.getAbsolutePath();

                    Log.d("TAG", "onActivityResult: filePath" + filePath);

                    // The recorder writes the projection's capture to filePath; registering this
                    // activity as the listener sends its stop, with or without an error, to
                    // onRecordStop.
                    mRecorder = new ScreenRecorder(video, audio, 1, mediaProjection, filePath);

                    mRecorder.setScreenRecordListener(this);

                    startRecorder();

                }

            } else if (requestCode != MAKER_REQUEST_CODE) {

                Toast.makeText(mContext, "拒绝权限将无法使用录屏", Toast.LENGTH_SHORT).show();

            }

        }

        // A chosen track arrives as the string extra currentLocalMusicUri. It replaces whatever
        // localPlayer held, including the bundled track, and plays once without looping; a null
        // extra leaves the current player untouched.
        if (requestCode == MAKER_REQUEST_CODE && resultCode == MAKER_RESULT_CODE) {

            //拿到本地音乐列表页面传过来的音乐的uri

            String uriStr = data.getStringExtra("currentLocalMusicUri");

            if (uriStr != null) {

                Uri musicuri = Uri.parse(uriStr);

                if (localPlayer == null) {

                    localPlayer = MediaPlayer.create(MakerActivity.this, musicuri);

                } else {

                    if (localPlayer.isPlaying()) {

                        localPlayer.stop();

                    }

                    localPlayer.release();

                    localPlayer = null;

                    localPlayer = MediaPlayer.create(MakerActivity.this, musicuri);

                }

                // create gives null for a file the player cannot open; nothing plays then.
                if (localPlayer != null) {

                    localPlayer.start();

                    localPlayer.setLooping(false);

                }

            }

        }

    }


    /**
     * Runs after letShortDjPlayerPlay has updated the group's selected id, then clears the
     * animation on every button of that group except the selected one, so only the playing pad
     * keeps the animation started by the click. The guided cases fall through into their group's
     * loop. Guide has already moved the step on in onClickMakerShortDjButton, so these second
     * Guide calls no longer match the stored step and only call startBlinking on recButton again.
     */
    private void refreshUI(int musicId) {
        View v = null;
        switch (musicId) {
            case R.id.maker_long_dj3:
                Guide(maker_long_dj3, 6, ic_dianji);
            case R.id.maker_long_dj1:
            case R.id.maker_long_dj2:
            case R.id.maker_long_dj4:
                // Long buttons follow the same rule using currentLongButton; only the short-click
                // path reaches this, since onClickMakerLongDjButton does not call refreshUI.
                for (int i = 0; i < longShortId.length; i++) {
                    v = findViewById(longShortId[i]);
                    if (currentLongButton != longShortId[i])
                        v.clearAnimation();
                }
                break;
            case R.id.maker_short_dj4:
                Guide(recButton, 2, maker_short_dj7);
            case R.id.maker_short_dj1:
            case R.id.maker_short_dj2:
            case R.id.maker_short_dj3:
                // Example: shortDjPlayer1 plays dj1 and dj2 is tapped. The player switches,
                // currentShortButton1 becomes the dj2 id, and this loop clears dj1, dj3 and dj4
                // while dj2 keeps its animation. Tapping dj2 again sets the id to 0, so all four
                // are cleared.
                for (int i = 0; i < firstId.length; i++) {
                    v = findViewById(firstId[i]);
                    if (currentShortButton1 != firstId[i])
                        v.clearAnimation();
                }
                break;
            case R.id.maker_short_dj7:
                Guide(maker_short_dj7, 3, maker_short_dj10);
            case R.id.maker_short_dj5:
            case R.id.maker_short_dj6:
            case R.id.maker_short_dj8:
                for (int i = 0; i < secondId.length; i++) {
                    if (currentShortButton2 != secondId[i]) {
                        v = findViewById(secondId[i]);
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj10:
                Guide(maker_short_dj10, 4, maker_short_dj13);
            case R.id.maker_short_dj9:
            case R.id.maker_short_dj11:
            case R.id.maker_short_dj12:
                for (int i = 0; i < thirdId.length; i++) {
                    if (currentShortButton3 != thirdId[i]) {
                        v = findViewById(thirdId[i]);
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj13:
                Guide(maker_short_dj13, 5, maker_long_dj3);
            case R.id.maker_short_dj14:
            case R.id.maker_short_dj15:
            case R.id.maker_short_dj16:
                for (int i = 0; i < fourthId.length; i++) {
                    if (currentShortButton4 != fourthId[i]) {
                        v = findViewById(fourthId[i]);
                        v.clearAnimation();
                    }
                }
                break;

        }
    }

    /**
     * Resets every selection id to 0, stops and releases all six players, clears the animations on
     * the sixteen short buttons and sets the four images to INVISIBLE. Long buttons keep their
     * animations, and the static button image is reset in onStop rather than here. The back
     * button, ScreenStop and onStop call this.
     */
    private void removeAllMediaplayer() {

        currentShortButton4 = 0;
        currentShortButton3 = 0;
        currentShortButton2 = 0;
        currentShortButton1 = 0;
        currentLongButton = 0;
        longtShortButton1 = 0;

        if (localPlayer != null) {

            // stop is called only on a playing player; release always follows, and the field is
            // nulled so later null checks treat the player as gone. Each of the six players
            // follows this pattern.
            if (localPlayer.isPlaying()) {

                localPlayer.stop();

            }

            localPlayer.release();

            localPlayer = null;

        }

        if (longDjPlayer != null) {

            if (longDjPlayer.isPlaying()) {

                longDjPlayer.stop();

            }

            longDjPlayer.release();

            longDjPlayer = null;

        }

        if (shortDjPlayer4 != null) {

            if (shortDjPlayer4.isPlaying()) {

                shortDjPlayer4.stop();

            }

            shortDjPlayer4.release();

            shortDjPlayer4 = null;

        }

        if (shortDjPlayer3 != null) {

            if (shortDjPlayer3.isPlaying()) {

                shortDjPlayer3.stop();

            }

            shortDjPlayer3.release();

            shortDjPlayer3 = null;

        }

        if (shortDjPlayer2 != null) {

            if (shortDjPlayer2.isPlaying()) {

                shortDjPlayer2.stop();

            }

            shortDjPlayer2.release();

            shortDjPlayer2 = null;

        }

        if (shortDjPlayer1 != null) {

            if (shortDjPlayer1.isPlaying()) {

                shortDjPlayer1.stop();

            }

            shortDjPlayer1.release();

            shortDjPlayer1 = null;

        }

        View v = null;

        for (int i = 0; i < firstId.length; i++) {

            v = findViewById(firstId[i]);

            v.clearAnimation();

        }

        for (int i = 0; i < secondId.length; i++) {

            v = findViewById(secondId[i]);

            v.clearAnimation();

        }

        for (int i = 0; i < thirdId.length; i++) {

            v = findViewById(thirdId[i]);

            v.clearAnimation();

        }

        for (int i = 0; i < fourthId.length; i++) {

            v = findViewById(fourthId[i]);

            v.clearAnimation();

        }

        for (int i = 0; i < imageArr.size(); i++) {

            imageArr.get(i).setVisibility(View.INVISIBLE);

        }

    }
    /**
     * Has the public void (View) signature of a layout click handler. It plays the scale animation
     * and toggles the long loop, but unlike onClickMakerShortDjButton it does not advance the
     * guide or call refreshUI.
     */
    public void onClickMakerLongDjButton(View view) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scal_animation);

        view.startAnimation(animation);

        letLongDjPlayerPlay(view.getId());

    }

    /**
     * Advances the guide when the tapped id is a guided pad, starts the transform animation,
     * toggles the matching player and then lets refreshUI clear the rest of the group. Long button
     * ids are accepted too and go on to letLongDjPlayerPlay. The play call must come before
     * refreshUI, which reads the selected id that the play call sets.
     */
    public void onClickMakerShortDjButton(View view) {
        switch (view.getId()) {

            case R.id.maker_long_dj3:
                Guide(this.maker_long_dj3, 6, this.ic_dianji);
                break;

            case R.id.maker_short_dj13:
                Guide(this.maker_short_dj13, 5, this.maker_long_dj3);
                break;

            case R.id.maker_short_dj10:
                Guide(this.maker_short_dj10, 4, this.maker_short_dj13);
                break;

            case R.id.maker_short_dj7:
                Guide(this.maker_short_dj7, 3, this.maker_short_dj10);
                break;

            // Step 2 calls stopAnimation on recButton, not on short_dj4, and moves the highlight
            // to short_dj7.
            case R.id.maker_short_dj4:
                Guide(recButton, 2, this.maker_short_dj7);
                break;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.transform_animation);
        view.startAnimation(animation);
        letShortDjPlayerPlay(view.getId());
        refreshUI(view.getId());
    }

    /**
     * Toggles one looping background track. With no player, it starts the clip for musicId. A tap
     * on the playing button stops and releases it and sets currentLongButton to 0. A tap on
     * another long button releases the old player and starts the new clip. The Integer musicId is
     * unboxed for the == with currentLongButton, so ids are compared by value.
     */
    private void letLongDjPlayerPlay(Integer musicId) {
        if (this.longDjPlayer == null) {
            this.longDjPlayer = MediaPlayer.create(this, this.longDjMap.get(musicId));
            this.longDjPlayer.start();
            this.longDjPlayer.setLooping(true);
            this.currentLongButton = (musicId);
            refreshLongButtonUI(musicId, true);
        } else {
            if (this.currentLongButton == musicId) {
                if (this.longDjPlayer.isPlaying()) {
                    this.longDjPlayer.stop();
                }
                this.longDjPlayer.release();
                this.longDjPlayer = null;
                this.currentLongButton = 0;
                refreshLongButtonUI(musicId, false);
            } else {
                // Example: dj2 is playing and dj4 is tapped. The old player is released, bgmusic4
                // starts looping, currentLongButton becomes the dj4 id, and
                // refreshLongButtonUI(dj4, true) sets index 3 to GONE and the other three images
                // to INVISIBLE.
                if (this.longDjPlayer.isPlaying()) {
                    this.longDjPlayer.stop();
                }
                this.longDjPlayer.release();
                this.longDjPlayer = null;
                this.longDjPlayer = MediaPlayer.create(this, this.longDjMap.get(musicId));
                this.longDjPlayer.start();
                this.longDjPlayer.setLooping(true);
                this.currentLongButton = musicId;
                refreshLongButtonUI(musicId, true);
            }

        }
    }

    /**
     * Maps dj1, dj2 and dj3 to indexes 0 to 2 and any other id to 3. On open, the chosen image
     * becomes GONE and the other three INVISIBLE; on close, only the chosen image becomes
     * INVISIBLE.
     */
    private void refreshLongButtonUI(int musicId, boolean isOpen) {
        int index = 0;
        if (musicId == R.id.maker_long_dj1) {
            index = 0;
        } else if (musicId == R.id.maker_long_dj2) {
            index = 1;
        } else if (musicId == R.id.maker_long_dj3) {
            index = 2;
        } else {
            index = 3;
        }
        if (isOpen) {
            for (int i = 0; i < imageArr.size(); i++) {
                ImageView imgV = imageArr.get(i);
                if (i == index) {
                    imgV.setVisibility(View.GONE);
                } else {
                    imgV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ImageView imgV = imageArr.get(index);
            imgV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Long ids go to letLongDjPlayerPlay; each short group of four owns one looping player and
     * handles the same three cases as the long track, with a break leaving the case as soon as one
     * applies. Ids outside the twenty listed reach default and change nothing.
     */
    private void letShortDjPlayerPlay(Integer musicId) {
        switch (musicId) {
            case R.id.maker_long_dj1:
            case R.id.maker_long_dj2:
            case R.id.maker_long_dj3:
            case R.id.maker_long_dj4:
                letLongDjPlayerPlay(musicId);
                break;
            case R.id.maker_short_dj1:
            case R.id.maker_short_dj2:
            case R.id.maker_short_dj3:
            case R.id.maker_short_dj4:
                // First tap in an empty group: create the player, start it, loop it and remember
                // the id.
                if (this.shortDjPlayer1 == null) {
                    this.shortDjPlayer1 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                    this.shortDjPlayer1.start();
                    this.shortDjPlayer1.setLooping(true);
                    this.currentShortButton1 = (musicId);
                    break;
                }
                // Same button again: stop, release, forget the id and clear that button's
                // animation.
                if (this.currentShortButton1 == musicId) {
                    if (this.shortDjPlayer1.isPlaying()) {
                        this.shortDjPlayer1.stop();
                    }
                    this.shortDjPlayer1.release();
                    this.shortDjPlayer1 = null;
                    this.currentShortButton1 = 0;
                    View button = findViewById(musicId);
                    button.clearAnimation();

                    break;
                }
                // Another button in the group: the old clip is released before the new one is
                // created, so a group never plays two clips at once.
                if (this.shortDjPlayer1.isPlaying()) {
                    this.shortDjPlayer1.stop();
                }
                this.shortDjPlayer1.release();
                this.shortDjPlayer1 = null;
                this.shortDjPlayer1 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                this.currentShortButton1 = (musicId);
                this.shortDjPlayer1.start();
                this.shortDjPlayer1.setLooping(true);
                break;

            // Groups two to four repeat the first group's logic with their own player and
            // selection field.
            case R.id.maker_short_dj5:
            case R.id.maker_short_dj6:
            case R.id.maker_short_dj7:
            case R.id.maker_short_dj8:
                if (this.shortDjPlayer2 == null) {
                    this.shortDjPlayer2 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                    this.shortDjPlayer2.start();
                    this.shortDjPlayer2.setLooping(true);
                    this.currentShortButton2 = (musicId);
                    break;
                }
                if (this.currentShortButton2 == musicId) {
                    if (this.shortDjPlayer2.isPlaying()) {
                        this.shortDjPlayer2.stop();
                    }
                    this.shortDjPlayer2.release();
                    this.shortDjPlayer2 = null;
                    this.currentShortButton2 = 0;
                    View button = findViewById(musicId);
                    button.clearAnimation();
                    break;
                }
                if (this.shortDjPlayer2.isPlaying()) {
                    this.shortDjPlayer2.stop();
                }
                this.shortDjPlayer2.release();
                this.shortDjPlayer2 = null;
                this.shortDjPlayer2 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                this.currentShortButton2 = (musicId);
                this.shortDjPlayer2.start();
                this.shortDjPlayer2.setLooping(true);
                break;
            case R.id.maker_short_dj9:
            case R.id.maker_short_dj10:
            case R.id.maker_short_dj11:
            case R.id.maker_short_dj12:
                if (this.shortDjPlayer3 == null) {
                    this.shortDjPlayer3 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                    this.shortDjPlayer3.start();
                    this.shortDjPlayer3.setLooping(true);
                    this.currentShortButton3 = (musicId);
                    break;
                }
                if (this.currentShortButton3 == musicId) {
                    if (this.shortDjPlayer3.isPlaying()) {
                        this.shortDjPlayer3.stop();
                    }
                    this.shortDjPlayer3.release();
                    this.shortDjPlayer3 = null;
                    this.currentShortButton3 = 0;
                    View button = findViewById(musicId);
                    button.clearAnimation();
                    break;
                }
                if (this.shortDjPlayer3.isPlaying()) {
                    this.shortDjPlayer3.stop();
                }
                this.shortDjPlayer3.release();
                this.shortDjPlayer3 = null;
                this.shortDjPlayer3 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                this.currentShortButton3 = (musicId);
                this.shortDjPlayer3.start();
                this.shortDjPlayer3.setLooping(true);
                break;
            case R.id.maker_short_dj13:
            case R.id.maker_short_dj14:
            case R.id.maker_short_dj15:
            case R.id.maker_short_dj16:
                if (this.shortDjPlayer4 == null) {
                    this.shortDjPlayer4 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                    this.shortDjPlayer4.start();
                    this.shortDjPlayer4.setLooping(true);
                    this.currentShortButton4 = (musicId);
                    break;
                }
                if (this.currentShortButton4 == musicId) {
                    if (this.shortDjPlayer4.isPlaying()) {
                        this.shortDjPlayer4.stop();
                    }
                    this.shortDjPlayer4.release();
                    this.shortDjPlayer4 = null;
                    this.currentShortButton4 = 0;
                    View button = findViewById(musicId);
                    button.clearAnimation();
                    break;
                }
                if (this.shortDjPlayer4.isPlaying()) {
                    this.shortDjPlayer4.stop();
                }
                this.shortDjPlayer4.release();
                this.shortDjPlayer4 = null;
                this.shortDjPlayer4 = MediaPlayer.create(this, this.shortDjMap.get(musicId));
                this.currentShortButton4 = (musicId);
                this.shortDjPlayer4.start();
                this.shortDjPlayer4.setLooping(true);
                break;
            default:
                break;

        }
    }

    /**
     * onRecordStart and onRecording have empty bodies.
     */
    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecording(long presentationTimeUs) {

    }

    /**
     * Called by the recorder when it stops. stopRecorder is posted to the UI thread, where a call
     * that comes after ScreenStop finds mRecorder null and only sets it to null again. With no
     * error, the file at filePath goes to MediaScannerConnection so the media store indexes it;
     * with an error, a toast is shown and the stack trace printed.
     */
    @Override
    public void onRecordStop(Throwable error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Log.e("TAG", "onRecordStop");

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    stopRecorder();
                }

            });

            if (error != null) {

                toast("合并失败");
                error.printStackTrace();

            } else {

                MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
            }
        }
    }

    /**
     * Hides the banner and asks RxPermissions for the microphone and storage; RxPermissions emits
     * one Boolean, which is true only when both are granted. On true, requestScreenRecord launches
     * the system capture consent, and the recording itself starts in onActivityResult.
     */
    public void ScreenStart() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (banner != null)
                banner.setVisibility(View.GONE);

            rxPermissions

                    .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    .subscribe(new Consumer<Boolean>() {

                        @Override

                        public void accept(Boolean granted) throws Exception {

                            if (granted) {

                                requestScreenRecord();

                            } else {

                                runOnUiThread(new Runnable() {

                                    @Override

                                    public void run() {

                                        Toast.makeText(mContext, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();

                                    }

                                });

                            }

                        }

                    });

        }

    }

    /**
     * 停止录屏
     */
    public void ScreenStop() {

        // Quits the recorder, stops every player, restores the banner and back button, then opens
        // VideoPreViewActivity with filePath under the extra videoFilePath, so recording and
        // playback end before the preview starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (banner != null)
                banner.setVisibility(View.VISIBLE);
            stopRecorder();
            handler.removeCallbacks(runnable);
            isShowRedView = false;
            removeAllMediaplayer();
            backButton.setVisibility(View.VISIBLE);
            isBoolean = false;
            videoPath = filePath;

            Intent intent = new Intent();
            intent.setClass(MakerActivity.this, VideoPreViewActivity.class);
            intent.putExtra("videoFilePath", videoPath);
            startActivity(intent);

        }

    }

    /**
     * The consent intent comes back to onActivityResult under REQUEST_MEDIA_PROJECTION.
     */
    private void requestScreenRecord() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            MediaProjectionManager mpManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            Intent permissionIntent = mpManager.createScreenCaptureIntent();

            startActivityForResult(permissionIntent, REQUEST_MEDIA_PROJECTION);

        } else {

            Toast.makeText(this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Does nothing while no recorder exists; otherwise shows a toast and quits the recorder
     * through stopRecorder.
     */
    private void cancelRecorder() {

        if (mRecorder == null) return;

        Toast.makeText(this, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();

        stopRecorder();

    }

    private void startRecorder() {

        if (mRecorder == null) return;

        mRecorder.start();

    }

    /**
     * On Lollipop and later, quits a recorder that exists and then clears the field, so
     * ScreenStop, onRecordStop, onStop and onDestroy can each call it in turn.
     */
    private void stopRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (mRecorder != null) {

                mRecorder.quit();

            }

            mRecorder = null;

        }

    }

    /**
     * Recordings go into a fixed folder directly under the external storage root; onActivityResult
     * creates it when it is missing.
     */
    private static File getSavingDir() {

        return new File(Environment.getExternalStorageDirectory(), "SaiWuQuan");

    }

    private void toast(String s) {

        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();

    }

    /**
     * When BackgroundJudgment.isJudgment() is false, leaving the screen stops the recording and
     * all playback and resets the static button image; when it is true, neither is touched here.
     */
    protected void onStop() {

        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {

            stopRecorder();
            handler.removeCallbacks(runnable);
            removeAllMediaplayer();
            if (localPlayer != null) {

                localPlayer.release();

                localPlayer = null;

            }

            if (longDjPlayer != null) {

                longDjPlayer.release();

                longDjPlayer = null;

            }

            if (shortDjPlayer4 != null) {

                shortDjPlayer4.release();

                shortDjPlayer4 = null;

            }

            if (shortDjPlayer3 != null) {

                shortDjPlayer3.release();

                shortDjPlayer3 = null;

            }

            if (shortDjPlayer2 != null) {

                shortDjPlayer2.release();

                shortDjPlayer2 = null;

            }

            if (shortDjPlayer1 != null) {

                shortDjPlayer1.release();

                shortDjPlayer1 = null;

            }

            if (loacalStaticMusicButton != null) {

                loacalStaticMusicButton.setImageResource(R.drawable.second_button);

            }

        }

        super.onStop();

    }
    //通过这里的判断，来控制每个需要引导的项，都只能在它对应的时间被执行，避免意外反复执行的情况。

    private void Guide(View currentView, int i, View NextView) {

        // Acts only when the stored step equals i, so each guided action takes effect once: it
        // stops the current highlight, stores i + 1 and highlights NextView. Example: with 5
        // stored, a tap on short_dj13 runs Guide(dj13, 5, long_dj3), which shows din_yin_beijin,
        // stores 6 and calls startBlinking on long_dj3. Whether or not the step matched, recButton
        // gets startBlinking at the end.
        int pp = (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0);

        if (pp == i) {

            // Steps 0 and 5 open the hint that belongs to the following step, and steps 1 and 6
            // close it, matching what StartWhenEntering shows for stored steps 1 and 6.
            if (i == 5) {

                din_yin_beijin.setVisibility(View.VISIBLE);

                TimeFormatter.startBlinking(tu_biao3);

                TimeFormatter.startBlinking(di_bu_beizi);

            }

            if (i == 6) {

                din_yin_beijin.setVisibility(View.GONE);

                TimeFormatter.stopAnimation(tu_biao3);

                TimeFormatter.stopAnimation(di_bu_beizi);

            }

            if (i == 0) {

                hong_se_bei.setVisibility(View.VISIBLE);

                TimeFormatter.startBlinking(er_ji_tu);

                TimeFormatter.startBlinking(zi_ti_tu);

            }

            if (i == 1) {

                hong_se_bei.setVisibility(View.GONE);

                TimeFormatter.stopAnimation(er_ji_tu);

                TimeFormatter.stopAnimation(zi_ti_tu);

            }

            // Since pp equals i here, this is the step-6 case: ic_dianji gets its guide image and
            // is shown before it, as NextView, receives the slide animator.
            if (pp == 6) {

                ic_dianji.setImageResource(R.drawable.ic_dianji);

                ic_dianji.setVisibility(View.VISIBLE);

            }

            TimeFormatter.stopAnimation(currentView);

            // Advances exactly one step. For example, stored 6 with i 6 stores 7, and the
            // read-back p of 7 picks the startSlideAnimator animator for NextView instead of a flash.
            Preferences.getSharedPreference().putValue("isOnRecordClick", i + 1);

            int p = (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0);

            Log.d("TAG", "onClick: p" + p);

            if (p == 7) {

                AnimatorSet animatorSet = TimeFormatter.startSlideAnimator(NextView);

                animatorSet.start();

            } else {

                TimeFormatter.startBlinking(NextView);

            }

        }

        TimeFormatter.startBlinking(recButton);

    }

    /**
     * Restores the guide at launch: only the call whose i equals the stored step does anything,
     * highlighting its view and, for steps 1 and 6, showing the matching hint. Example: with 1
     * stored, StartWhenEntering(1, loacalStaticMusicButton) shows hong_se_bei and calls
     * startBlinking on er_ji_tu, zi_ti_tu and then the button.
     */
    private void StartWhenEntering(int i, View view) {

        int p = (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0);

        if (p == i) {

            // Step 0 also shows ic_dianji with the startSlideAnimator animator next to the rec button.
            if (p == 0) {

                ic_dianji.setImageResource(R.drawable.ic_dianji);

                ic_dianji.setVisibility(View.VISIBLE);

                AnimatorSet animatorSet = TimeFormatter.startSlideAnimator(ic_dianji);

                animatorSet.start();

            }

            if (p == 1) {

                hong_se_bei.setVisibility(View.VISIBLE);

                TimeFormatter.startBlinking(er_ji_tu);

                TimeFormatter.startBlinking(zi_ti_tu);

            }

            if (p == 6) {

                din_yin_beijin.setVisibility(View.VISIBLE);

                TimeFormatter.startBlinking(tu_biao3);

                TimeFormatter.startBlinking(di_bu_beizi);

            }

            // Step 7's target gets the startSlideAnimator animator rather than a flash, matching what
            // Guide starts when it moves the step to 7.
            if (p == 7) {

                AnimatorSet animatorSet = TimeFormatter.startSlideAnimator(view);

                animatorSet.start();

            } else {

                TimeFormatter.startBlinking(view);

            }

        }

    }

    /**
     * Runs from onDestroy: unless the stored step is 8, it is set back to 0, so an unfinished
     * guide starts over from the rec button next time. Guide in this class stores at most 7.
     */
    private void GuidedJudgment() {

        int p = (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0);

        if (p != 8) {

            Preferences.getSharedPreference().putValue("isOnRecordClick", 0);

        }

    }

    @Override
    protected void onDestroy() {
        // Players still held, for example when onStop skipped its cleanup because of the
        // background flag, are released here, and the recorder is quit last.
        GuidedJudgment();
        //在退出MakerActivity时释放所有播放器的资源
        if (localPlayer != null) {
            localPlayer.release();
            localPlayer = null;
        }
        if (longDjPlayer != null) {
            longDjPlayer.release();
            longDjPlayer = null;
        }
        if (shortDjPlayer4 != null) {
            shortDjPlayer4.release();
            shortDjPlayer4 = null;
        }
        if (shortDjPlayer3 != null) {
            shortDjPlayer3.release();
            shortDjPlayer3 = null;
        }
        if (shortDjPlayer2 != null) {
            shortDjPlayer2.release();
            shortDjPlayer2 = null;
        }
        if (shortDjPlayer1 != null) {
            shortDjPlayer1.release();
            shortDjPlayer1 = null;
        }
        stopRecorder();
        super.onDestroy();
    }

    /**
     * Overrides the base activity's hook. It returns the banner layout, found once and kept in the
     * field, only when the shared config reports the product as not valid, and null otherwise.
     * ScreenStart and ScreenStop hide and show that kept view around a recording.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {

        if (!aliPayCommonConfig.getProductIsValid(this)) {

            if (banner == null)
                banner = (LinearLayout) findViewById(R.id.maker_banner);

            return banner;

        }

        return null;

    }
}
