/*
 * Holds one settings row's data; DevSettingsAdapter reads these fields in getView and in its
 * filter, while this class only stores them.
 */
package com.dratelor.play2.devsettings;

import android.graphics.drawable.Drawable;

/**
 * One row of a settings list: item type 1 is a switch (or a radio mark when a right check is
 * given), item type 2 a value with an arrow.
 */
public class DevConfig {
    private String tag;
    /**
     * The left icon is shown only when this is above 0, so the default of 0 hides it.
     */
    private int leftImgResID;
    private String titlePara;
    private int itemType;
    /**
     * Defaults to false, so a row made with new DevConfig() draws at 40% opacity until this is
     * set; the adapter only changes alpha and does not block clicks.
     */
    private boolean enable;
    /**
     * Draws the line for this row only; the adapter's showBottomLine(true) draws it for every row
     * regardless.
     */
    private boolean showBottomGrayLine;
    /**
     * On a type 1 row this picks the on or off switch image, or sets the selected state of
     * rightCheck when one is given.
     */
    private boolean switchOn;
    /**
     * Shown only on rows whose type isn't 1; type 1 rows clear the value text instead.
     */
    private String rightValue;
    /**
     * Hidden rows are dropped by the adapter's filter, so list positions count only the visible
     * rows.
     */
    private boolean hide;
    /** -1: no arrow. */
    private int rightImg;
    /**
     * When non-null on a type 1 row, it replaces the switch images, and switchOn drives its
     * selected state.
     */
    private Drawable rightCheck;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLeftImgResID() {
        return leftImgResID;
    }

    public void setLeftImgResID(int leftImgResID) {
        this.leftImgResID = leftImgResID;
    }

    public String getTitlePara() {
        return titlePara;
    }

    public void setTitlePara(String titlePara) {
        this.titlePara = titlePara;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowBottomGrayLine() {
        return showBottomGrayLine;
    }

    public void setShowBottomGrayLine(boolean showBottomGrayLine) {
        this.showBottomGrayLine = showBottomGrayLine;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public String getRightValue() {
        return rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public int getRightImg() {
        return rightImg;
    }

    public void setRightImg(int rightImg) {
        this.rightImg = rightImg;
    }

    public Drawable getRightCheck() {
        return rightCheck;
    }

    public void setRightCheck(Drawable rightCheck) {
        this.rightCheck = rightCheck;
    }
}
