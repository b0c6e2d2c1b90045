/*
 * Serializable holder for one card read, with plain getters and setters and every value kept as a
 * string. It holds the card medium, reader number, track data and its encryption random value,
 * transaction type, PIN random value, chip data, card sequence number and password. OrderBean
 * carries it, so it can travel inside an Intent extra along with the order.
 */
package com.galriren.hc.pay.beans;

import java.io.Serializable;

/**
 * 
 * @Description 刷卡信息
 *
 */
public class EmvCardInfo implements Serializable {

	/**
	 * A fixed value lets serialized instances read back across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String mediaType; // 介质类型: 01 磁条卡, 02 芯片卡
	private String trmmodno; // 刷卡器终端编号
	private String encTrackRandom; // 磁道加密随机数
	private String track; // 磁道数据
	private String tratyp; // 交易类型
	private String pinRandom; // 密码加密随机数
	private String encBatch; // 芯片卡数据
	private String ICnumber; // 卡片序列号
	private String payPwd; // 密码

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getTrmmodno() {
		return trmmodno;
	}

	public void setTrmmodno(String trmmodno) {
		this.trmmodno = trmmodno;
	}

	public String getEncTrackRandom() {
		return encTrackRandom;
	}

	public void setEncTrackRandom(String encTrackRandom) {
		this.encTrackRandom = encTrackRandom;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getTratyp() {
		return tratyp;
	}

	public void setTratyp(String tratyp) {
		this.tratyp = tratyp;
	}

	public String getPinRandom() {
		return pinRandom;
	}

	public void setPinRandom(String pinRandom) {
		this.pinRandom = pinRandom;
	}

	public String getEncBatch() {
		return encBatch;
	}

	public void setEncBatch(String encBatch) {
		this.encBatch = encBatch;
	}

	public String getICnumber() {
		return ICnumber;
	}

	public void setICnumber(String ICnumber) {
		this.ICnumber = ICnumber;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
}
