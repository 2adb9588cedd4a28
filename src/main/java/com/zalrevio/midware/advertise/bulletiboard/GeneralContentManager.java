/*
 * Process-wide holder for the announcement board from the ad cloud config: callers store the
 * latest board, and the carousel reads it back along with its loop interval in seconds.
 */
package com.zalrevio.midware.advertise.bulletiboard;

/**
 * 广告云控下发的首页公告板，供公告轮播读取
 */
public class GeneralContentManager {

    /**
     * 云控没有给出轮播间隔时每条停留的秒数
     */
    private static final int DEFAULT_LOOP_SECONDS = 5;

    private static volatile GeneralContentManager instance;

    private volatile DTOBubbleBoardNew bulletBoardAd;

    /**
     * Double-checked locking; the volatile instance field keeps another thread from seeing a
     * half-built object.
     */
    public static GeneralContentManager getInstance() {
        if (instance == null) {
            synchronized (GeneralContentManager.class) {
                if (instance == null) {
                    instance = new GeneralContentManager();
                }
            }
        }
        return instance;
    }

    public void setBulletBoardAd(DTOBubbleBoardNew bulletBoardAd) {
        this.bulletBoardAd = bulletBoardAd;
    }

    public DTOBubbleBoardNew getBulletBoardAd() {
        return bulletBoardAd;
    }

    public int getLoopSeconds() {
        // Read the volatile field once so the null check and the interval come from the same
        // board; e.g. a null board or an interval of 0 gives 5.
        DTOBubbleBoardNew board = bulletBoardAd;
        return board != null && board.getCarouselInterval() > 0 ? board.getCarouselInterval() : DEFAULT_LOOP_SECONDS;
    }
}
