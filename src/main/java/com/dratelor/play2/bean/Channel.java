/*
 * Holds per-window state for one device channel as plain fields. There is no logic apart from
 * getShortStreamData, which trims streamData for display. One group of fields records the viewport
 * sent to the player. The other records live play: how far the link has got, pause and voice
 * state, and the features the device reports. Nothing here is synchronized, so callers that touch
 * a Channel from several threads have to coordinate among themselves. Some fields have only a
 * setter or only a getter, and read as their defaults until set elsewhere.
 */
package com.dratelor.play2.bean;

/**
 * One play window of a device channel: its window index and the viewport last sent to the
 * player (origin at the lower left of the surface).
 */
public class Channel {

	/**
	 * Position of the window on the play screen. It is separate from the device channel number
	 * held in the channel field below.
	 */
	private int index;

	/**
	 * All four viewport values start at 0, so a caller reading them before any setter cannot tell
	 * a real zero viewport from one never sent.
	 */
	private int lastPortLeft;
	private int lastPortBottom;
	private int lastPortWidth;
	private int lastPortHeight;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLastPortLeft() {
		return lastPortLeft;
	}

	public void setLastPortLeft(int lastPortLeft) {
		this.lastPortLeft = lastPortLeft;
	}

	public int getLastPortBottom() {
		return lastPortBottom;
	}

	public void setLastPortBottom(int lastPortBottom) {
		this.lastPortBottom = lastPortBottom;
	}

	public int getLastPortWidth() {
		return lastPortWidth;
	}

	public void setLastPortWidth(int lastPortWidth) {
		this.lastPortWidth = lastPortWidth;
	}

	public int getLastPortHeight() {
		return lastPortHeight;
	}

	public void setLastPortHeight(int lastPortHeight) {
		this.lastPortHeight = lastPortHeight;
	}

	// live play: the channel number (1 up), its device, link state and capabilities

	private int channel;
	/**
	 * Back-reference to the owning device. It is null until a caller sets it, and this class never
	 * sets it itself.
	 */
	private Device parent;
	/**
	 * connected and connecting are independent flags: setting one leaves the other unchanged, so
	 * callers must clear connecting themselves once the link outcome is known.
	 */
	private boolean connected;
	private boolean connecting;
	private boolean IFRAMEOK;
	private boolean OFrameOK;
	private boolean streamOpen;
	/**
	 * Pause state is only recorded here; this class sends nothing to the player when it changes.
	 */
	private boolean paused;
	/**
	 * Surface and SurfaceView are held by reference only; this class neither creates nor releases
	 * them.
	 */
	private android.view.Surface surface;
	private android.view.SurfaceView surfaceView;
	private int streamIndex;
	private boolean hasShownNotJovisonDev;
	private boolean singleVoice;
	private boolean voiceCalling;
	private boolean supportVoice;
	private boolean supportVIFrame;
	private boolean supportLineRemotePlay;
	private boolean snapTimingSupport;
	private int homeIPCFlag;
	/**
	 * Pairs with errorMsg; both keep their last values until overwritten, so a later success does
	 * not reset them.
	 */
	private int errorCode;
	private String errorMsg;
	private boolean connectChange;
	/**
	 * Stored as the raw number given to the setter; no range is checked here.
	 */
	private int connectType;
	private boolean sendCMD;
	private int videoWidth;
	private int videoHeight;
	private String streamData;
	private boolean auto;
	private boolean agreeTextChat;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public Device getParent() {
		return parent;
	}

	public void setParent(Device parent) {
		this.parent = parent;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	public boolean isIFRAMEOK() {
		return IFRAMEOK;
	}

	public void setIFRAMEOK(boolean IFRAMEOK) {
		this.IFRAMEOK = IFRAMEOK;
	}

	public boolean isOFrameOK() {
		return OFrameOK;
	}

	public void setOFrameOK(boolean OFrameOK) {
		this.OFrameOK = OFrameOK;
	}

	public boolean isStreamOpen() {
		return streamOpen;
	}

	public void setStreamOpen(boolean streamOpen) {
		this.streamOpen = streamOpen;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public android.view.Surface getSurface() {
		return surface;
	}

	public void setSurface(android.view.Surface surface) {
		this.surface = surface;
	}

	public android.view.SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(android.view.SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public void setHasShownNotJovisonDev(boolean hasShownNotJovisonDev) {
		this.hasShownNotJovisonDev = hasShownNotJovisonDev;
	}

	public boolean isSingleVoice() {
		return singleVoice;
	}

	public void setSingleVoice(boolean singleVoice) {
		this.singleVoice = singleVoice;
	}

	public boolean isVoiceCalling() {
		return voiceCalling;
	}

	public void setVoiceCalling(boolean voiceCalling) {
		this.voiceCalling = voiceCalling;
	}

	public boolean isSupportVoice() {
		return supportVoice;
	}

	public void setSupportVoice(boolean supportVoice) {
		this.supportVoice = supportVoice;
	}

	public boolean isSupportVIFrame() {
		return supportVIFrame;
	}

	public void setSupportVIFrame(boolean supportVIFrame) {
		this.supportVIFrame = supportVIFrame;
	}

	public boolean isSupportLineRemotePlay() {
		return supportLineRemotePlay;
	}

	public void setSupportLineRemotePlay(boolean supportLineRemotePlay) {
		this.supportLineRemotePlay = supportLineRemotePlay;
	}

	public boolean isSnapTimingSupport() {
		return snapTimingSupport;
	}

	public void setSnapTimingSupport(boolean snapTimingSupport) {
		this.snapTimingSupport = snapTimingSupport;
	}

	public int getHomeIPCFlag() {
		return homeIPCFlag;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setConnectChange(boolean connectChange) {
		this.connectChange = connectChange;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public boolean isSendCMD() {
		return sendCMD;
	}

	public void setSendCMD(boolean sendCMD) {
		this.sendCMD = sendCMD;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public String getStreamData() {
		return streamData;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public void setAgreeTextChat(boolean agreeTextChat) {
		this.agreeTextChat = agreeTextChat;
	}

	/** The stream settings as shown in the debug text (the start of streamData). */
	public String getShortStreamData() {
		// Returns null when streamData is null, the whole text when it has 40 characters or fewer,
		// and otherwise its first 40. For example, a 55-character string yields characters 0 to
		// 39.
		return streamData == null || streamData.length() <= 40 ? streamData : streamData.substring(0, 40);
	}
}
