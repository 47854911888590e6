/*
 * Wraps the Chivox speech-scoring SDK as a process-wide singleton that records spoken English and
 * reports its score to a single OnCallBack. initEngine creates the engine asynchronously.
 * startRecord builds launch parameters and starts recording with the launch listener. The SDK's
 * launch callbacks fill shared fields and post START or END to a Handler, which reads those fields
 * and calls the callback. The record directory set in initConfig is the one that the cache methods
 * measure and clear.
 */
package lib.voice.chivox;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chivox.AIConfig;
import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;

import org.json.JSONObject;

public class ChivoxTool {

    private static final ChivoxTool ourInstance = new ChivoxTool();
    private OnLaunchProcessListener mOnLaunchListener;
    private OnCallBack mCallBack;
    private JSONObject json;
    private static final int START = 1; //正在播放（计算分数中）
    private static final int END = 2; //计算完成
    private boolean mIsReading = false;
    private Engine mEngine = null;
    private Long mNowVoiceDuration=0L;
    private String mNowVoiceOverall="";
    private String mNowVoiceFile="";
    private String audioUrl="";
    /**
     * Built without a Looper, so it binds to the looper of the thread that first initializes this
     * class; START and END callbacks run there, while onErr and onPause are called directly from
     * the SDK's callback thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    if (mCallBack != null) {
                        mCallBack.onStart(mNowVoiceDuration);
                    }
                    break;

                // The score, file and URL fields are read when the message is handled, so they
                // must be set before END is posted.
                case END:
                    if (mCallBack != null) {
                        mCallBack.onEnd(mNowVoiceOverall,mNowVoiceFile);
                        mCallBack.onEnd2(audioUrl,json);
                    }
                    break;
            }
            return false;
        }
    });

    public void setOnCallBack(OnCallBack callBack) {
        mCallBack = callBack;
    }

    public static ChivoxTool getInstance() {
        return ourInstance;
    }

    private ChivoxTool() {
    }

    /**
     * 初始化打分引擎
     *
     * @param context
     */
    public void initEngine(Context context) {
        try {
            initConfig(context);
            CoreCreateParam param = new CoreCreateParam(
                    "ws://cloud.chivox.com:8080",
                    10,
                    10,
                    false);

            // The engine only arrives in onCompletion, so mEngine stays null until then.
            CoreService.getInstance().initCore(context, param, new OnCreateProcessListener() {
                @Override
                public void onCompletion(int id, Engine engine) {
                    mEngine = engine;
                }

                @Override
                public void onError(int i, ErrorCode.ErrorMsg errorMsg) {
                }
            });
        } catch (Exception e) {
            if (mCallBack != null) {
                mCallBack.onErr("打分出错");
            }
        }
    }

    /**
     * 驰声打分设置
     *
     * @param context
     */
    private void initConfig(Context context) {
        // Extracts the provision file into the files directory, which is the path setProvisionFile
        // points to below.
        FileHelper.extractProvisionOnce(context.getApplicationContext(), "aiengine.provision");
        AIConfig config = AIConfig.getInstance();
        config.setAppKey("YOUR_CHIVOX_APP_KEY");
        config.setSecretKey("YOUR_CHIVOX_SECRET_KEY");
        config.setUserId("sydaraTalk");
        config.setDebugEnable(false);
        config.setProvisionFile(FileHelper.getFilesDir(context.getApplicationContext()).getAbsolutePath() + "/aiengine.provision");
        // Recordings go under files/record, the same directory that getCacheSize measures and
        // clearCache deletes.
        config.setRecordFilePath(FileHelper.getFilesDir(context.getApplicationContext()).getAbsolutePath() + "/record");
    }

    /**
     * 设置时间
     * @param duration
     */
    public void setDuration(long duration){
        // A nonzero value makes startRecord use the recordStart overload that takes a duration;
        // onBeforeLaunch also overwrites this field, so its value carries over to later recordings
        // until it is set again.
        this.mNowVoiceDuration=duration;
    }

    /**
     * 开始录音
     *
     * @param type     打分类型
     * @param text     文本
     * @param context
     */
    public void startRecord(int type, String text, Context context) {
        // This only starts the asynchronous creation, so the null check below passes only if
        // onCompletion has already run.
        if (mEngine == null) {
            initEngine(context);
        }
        CoreType mCoreType;
        switch (type) {
            case 0:
                mCoreType = CoreType.en_word_score;
                break;

            case 1:
                mCoreType = CoreType.en_sent_score;
                break;

            // Any type other than 0 or 1 falls through to the passage score; for example, type 5
            // scores as en_pred_score.
            default:
            case 2:
                mCoreType = CoreType.en_pred_score;
                break;
        }
        CoreLaunchParam lp = new CoreLaunchParam(
                true,
                mCoreType,
                text,
                false);

        if (mOnLaunchListener == null) {
            initLaunchListener();
        }
        lp.getRequest().setRank(Rank.rank100);
        lp.getRequest().setAttachAudioUrl(true);
        if (CoreService.getInstance() != null && mEngine != null && mOnLaunchListener != null) {
            if (mNowVoiceDuration!=0){
                CoreService.getInstance().recordStart(context.getApplicationContext(), mEngine, mNowVoiceDuration, lp, mOnLaunchListener);
            }
            else {
                CoreService.getInstance().recordStart(context.getApplicationContext(), mEngine, lp, mOnLaunchListener);
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onErr("service is null"); // core init error
            }
        }
    }

    private void initLaunchListener() {
        mOnLaunchListener = new OnLaunchProcessListener() {

            @Override
            public void onBeforeLaunch(long duration) {
                // Marks this launch as live; pauseRecord clears the flag so that onAfterLaunch
                // drops the result.
                mIsReading = true;
                mNowVoiceDuration=duration;
                mHandler.sendEmptyMessage(START);
            }


            @Override
            public void onAfterLaunch(int id, JsonResult jsonResult, RecordFile recordFile) {
                if (mIsReading) {
                    try {
                        if (jsonResult != null && recordFile != null) {
                            json = new JSONObject(jsonResult.getJsonText());
                            // A "Network abnormal." error in the SDK's JSON is reported as onPause
                            // rather than as an error.
                            if (json.has("error") && "Network abnormal.".equals(json.get("error"))) {
                                if (mCallBack != null) {
                                    mCallBack.onPause();
                                }
                            } else {
                                // The overall value under result becomes the score passed to
                                // onEnd; if result or overall is missing, a JSONException is
                                // thrown and caught below as onPause.
                                mNowVoiceOverall = json.getJSONObject("result").get("overall").toString();
                                // getString throws when the result has no audioUrl, which also
                                // ends in onPause.
                                audioUrl=json.getString("audioUrl");
                                mNowVoiceFile = recordFile.getRecordFile().getAbsolutePath();
                                mHandler.sendEmptyMessage(END);
                            }
                        } else {
                            // A null JSON result or a null record file is reported as a scoring
                            // error.
                            if (mCallBack != null) {
                                mCallBack.onErr("打分出错");
                            }
                        }
                    } catch (Exception e) {
                        if (mCallBack != null) {
                            mCallBack.onPause();
                        }
                    }
                }
            }

            @Override
            public void onError(int id, ErrorCode.ErrorMsg errorMsg) {
                if (mCallBack != null) {
                    mCallBack.onErr(errorMsg.toString());
                }
            }

            @Override
            public void onRealTimeVolume(double v) {
            }
        };
    }

    /**
     * onEnd and onEnd2 are always called together, in that order, for each finished recording.
     */
    public interface OnCallBack {
        public void onStart(Long duration);

        public void onEnd(String score,String fileUrl);

        public void onEnd2(String audioUrl,JSONObject object);

        public void onErr(String err);

        public void onPause();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Leaves mIsReading set, so the stopped recording is still scored and delivered through
        // END.
        if (mEngine != null && mEngine.isRunning()) {
            CoreService.getInstance().recordStop(mEngine);
        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        // Clearing the flag before stopping is what makes onAfterLaunch discard this recording's
        // result.
        mIsReading = false;
        if (mEngine != null && mEngine.isRunning()) {
            CoreService.getInstance().recordStop(mEngine);
        }
    }

    public void release() {
        if (mEngine != null) {
            mEngine.destory();
        }
    }

    /**
     * Only entries directly inside record are summed, each rounded down to whole kilobytes: files
     * of 1500 and 600 bytes give 1 + 0 = 1. A missing directory has length 0, so the result is 0.
     */
    public Long getCacheSize(Context mContext) {
        File fileTtlImg = new File(FileHelper.getFilesDir(mContext.getApplicationContext()).getAbsolutePath() + "/record");
        if (fileTtlImg.exists() && fileTtlImg.isDirectory()) {
            if (fileTtlImg.listFiles() != null && fileTtlImg.listFiles().length > 0) {
                long size = 0;
                for (File f : fileTtlImg.listFiles()) {
                    size += f.length() / 1024;
                }
                return size;
            } else {
                return Long.valueOf("0");
            }
        } else {
            return fileTtlImg.length() / 1024;
        }
    }

    public void clearCache(Context mContext) {
        try {
            File fileTtlImg = new File(FileHelper.getFilesDir(mContext.getApplicationContext()).getAbsolutePath() + "/record");
            // Removes the record directory itself along with its contents and ignores the result;
            // a NullPointerException from a null listing is caught and printed here.
            deleteDir(fileTtlImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, with children removed before their directory; the first failed delete
     * stops the walk and returns false, leaving later entries in place.
     */
    private Boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
