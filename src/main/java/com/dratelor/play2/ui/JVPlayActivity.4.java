package com.dratelor.play2.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.SurfaceView;
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;
import java.util.List;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {

    private static int CURRENT_SCREEN_COUNT = 1;
    
    private ArrayList<Channel> channelList;
    private int lastClickIndex;
    private long lastClickTime;

    private MyViewPager playViewPager;

    @Override
    public void onNotify(int windowID, int command, int arg1, Object obj) {
        // windowID becomes the message's what, and command and arg1 become arg1 and arg2.
        handler.sendMessage(handler.obtainMessage(windowID, command, arg1, obj));
    }

    @Override
    public void onGesture(int index, int zoomMode, int zoomMultiple, Point touchPoint, Point zoomCenter) {
        MyLog.e("JVPlayActivity", "gesture=" + zoomMode + ";currentScreenCount=" + CURRENT_SCREEN_COUNT);
        // Gestures are handled only in landscape with a single window.
        if (playConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && CURRENT_SCREEN_COUNT == 1) {
            // Paging is blocked during the gesture. Only horizontal pans re-enable it, and only
            // when the viewport edge meets the surface edge.
            playViewPager.setDisableSliding(true);
            boolean originSize = false;
            Channel ch = channelList.get(lastClickIndex);
            SurfaceView cSur = ch.getSurfaceView();
            if(ch.isConnected()) {
            	// A connected channel whose stored height equals the surface height counts as
            	// unzoomed, and pan gestures are ignored then.
            	if(ch.getLastPortHeight() == cSur.getHeight()) {
            		originSize = true;
            	}
        	}
            MyLog.e("JVPlayActivity", "originSize="+originSize+";lastW=" + ch.getLastPortWidth() + ";surW=" + cSur.getWidth());
            MyLog.e("JVPlayActivity", "originSize="+originSize+";lastH=" + ch.getLastPortHeight() + ";surH=" + cSur.getHeight());
            int viewPortWidth = 0;
            int viewPortHeight = 0;
            viewPortWidth = cSur.getWidth();
            viewPortHeight = cSur.getHeight();
            int left = ch.getLastPortLeft();
            int bottom = ch.getLastPortBottom();
            int portWidth = ch.getLastPortWidth();
            int portHeight = ch.getLastPortHeight();
            boolean isL = false;
            boolean fresh = false;
            switch (zoomMode) {
                case 1:
                case 3:// 左右移动
                    if(!originSize) {
                    	MyLog.e("JVPlayActivity", "originSize="+originSize+";左右移动");
                        left += touchPoint.x;
                        bottom += touchPoint.y;
                        fresh = true;
                    }
                    lastClickTime = 0;
                    isL = true;
                    break;
                case 2:
                case 4:// 上下移动
                	if(!originSize) {
                		MyLog.e("JVPlayActivity", "originSize="+originSize+";上下移动");
                		left += touchPoint.x;
                		bottom += touchPoint.y;
                		fresh = true;
                	}
                	lastClickTime = 0;
                    break;
                case 5:
                case 6:// 双指缩放
                	MyLog.e("JVPlayActivity", "originSize="+originSize+";双手缩放");
                    if (portWidth > viewPortWidth
                    		|| zoomMultiple > 0) {
                        float maxScale = 0;
                        // The touch offset is turned into a fraction of the surface size; 200 px
                        // on a 1000 px wide surface gives 0.2.
                        float scDistanceRate = (float) touchPoint.x / viewPortWidth;	//手指缩放触点所在X轴位置=滑动距离/SurfaceView宽度
                        float scVerticalMaxRate = (float) touchPoint.y / viewPortHeight;	//手指缩放触点所在Y轴位置=滑动距离/SurfaceView高度
                        // Zooming in takes the larger fraction and zooming out takes the smaller
                        // one.
                        if(zoomMultiple > 0) {
                        	if(scDistanceRate > scVerticalMaxRate) {
                        		maxScale = scDistanceRate;
                        	} else {
                        		maxScale = scVerticalMaxRate;
                        	}
                        } else {
                        	if(scDistanceRate < scVerticalMaxRate) {
                        		maxScale = scDistanceRate;
                        	} else {
                        		maxScale = scVerticalMaxRate;
                        	}
                        }
                        // Keep the pixel under zoomCenter fixed while scaling. With left 0,
                        // zoomCenter.x 300 and maxScale 0.5, x3 is 300 and the new left is 300 -
                        // 450 = -150.
                        int x3 = zoomCenter.x - left;
                        // bottom is measured from the lower edge, while touch y runs from the top,
                        // so y is flipped against viewPortHeight.
                        int y3 = viewPortHeight - zoomCenter.y - bottom;
                        portWidth = (int) (portWidth * (1 + maxScale));
                        portHeight = (int) (portHeight * (1 + maxScale));
                        left = zoomCenter.x - (int) (x3 * (1 + maxScale));
                        bottom = (viewPortHeight - zoomCenter.y)
                                - (int) (y3 * (1 + maxScale));
                        if (portWidth > viewPortWidth
                                && portHeight >= viewPortHeight) {
                        	// Past 4000 on either side, the size is rescaled from the last stored
                        	// size to the 4000 limit, keeping its aspect ratio. For 3000x1500, the
                        	// scale is 1.333 and the result is 4000x2000. left and bottom are
                        	// recomputed with that same scale.
                        	if(portWidth > 4000
                        			|| portHeight > 4000) {
                        		// 超出最大尺寸时按上次宽高比例限制在4000以内
                        		int lastW = ch.getLastPortWidth();
                        		int lastH = ch.getLastPortHeight();
                        		float limitScale;
                        		if(lastW > lastH) {
                        			limitScale = 4000.0f / lastW;
                        			portHeight = (int) (lastH * limitScale);
                        			portWidth = 4000;
                        		} else {
                        			limitScale = 4000.0f / lastH;
                        			portWidth = (int) (lastW * limitScale);
                        			portHeight = 4000;
                        		}
                        		left = zoomCenter.x - (int) (x3 * limitScale);
                                bottom = (viewPortHeight - zoomCenter.y)
                                        - (int) (y3 * limitScale);
                        	}
                            fresh = true;
                        } else {
                            portWidth = viewPortWidth;
                            portHeight = viewPortHeight;
                            left = 0;
                            bottom = 0;
                            fresh = true;
                        }
                    }
                    lastClickTime = 0;
                    break;
                case 16:
                case 17:
                case 18:
                case 9:// 云台手势
                	MyLog.e("JVPlayActivity", "originSize="+originSize+";云台手势");
                    sendPtzCmdByDirection(zoomMode);
                    lastClickTime = 0;
                    break;
                default:
                    break;
            }
            if (fresh) {
            	MyLog.e("JVPlayActivity", "originSize="+originSize+";needRedraw="+fresh);
                // Clamp so the viewport always covers the surface: left and bottom stay at or
                // below 0 and the far edges reach the view size. With view 1000 and port 1500,
                // left 200 becomes 0 and left -700 becomes -500.
                if (left + portWidth < viewPortWidth) {
                    left = viewPortWidth - portWidth;
                } else if (left > 0) {
                    left = 0;
                }
                if (bottom + portHeight < viewPortHeight) {
                    bottom = viewPortHeight - portHeight;
                } else if (bottom > 0) {
                    bottom = 0;
                }
                // 再次备份位置关系
                ch.setLastPortLeft(left);
                ch.setLastPortBottom(bottom);
                ch.setLastPortWidth(portWidth);
                ch.setLastPortHeight(portHeight);
                PlayUtil.setViewPort(lastClickIndex, left, bottom, portWidth,
                        portHeight);
                if (isL
                    && (left == 0 || viewPortWidth - left == portWidth)) {
                    playViewPager.setDisableSliding(false);
                }
            } else if (isL) {
                playViewPager.setDisableSliding(false);
            }
        }
    }

    public static boolean isApplicationInBackground(final Context context) {
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
    	// A null or empty task list yields false.
    	if (taskList != null && !taskList.isEmpty()) {
    	    ComponentName topActivity = taskList.get(0).topActivity;
    	    if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
    	        return true;
    	    }
    	}
    	return false;
    }
    
    /**
     * Resets the selected channel to the unzoomed size for the current orientation, split by the
     * screen count.
     */
    public void changeOriginSize() {
        int lastW = 0, lastH = 0;
        if (playConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lastW = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
            lastH = (int) (mScreenWidth * viewPortion)
                    / Math.abs(CURRENT_SCREEN_COUNT);
        } else {
            lastW = mScreenHeight / Math.abs(CURRENT_SCREEN_COUNT);
            lastH = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
        }
        PlayUtil.setViewPort(lastClickIndex, 0, 0, lastW, lastH);
        channelList.get(lastClickIndex).setLastPortWidth(lastW);
        channelList.get(lastClickIndex).setLastPortHeight(lastH);
    }

}
