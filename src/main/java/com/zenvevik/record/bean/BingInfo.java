/*
 * Plain mutable holder for a user id, version values, a channel id, a longitude and latitude pair,
 * two MAC address strings and the phone brand and model, with one getter and one setter per field
 * and no validation.
 */
package com.zenvevik.record.bean;

public class BingInfo {

	private String uuid;// 用户唯一标识
	private int version;// 版本号
	private String channelId;
	private double longitude;// 经度
	private double latitude;// 纬度
	private String trackMac; //追踪器MAC地址
	private String yuntaiMac;//云台MAC地址
	private String phoneBrand;//手机品牌
	/**
	 * Kept apart from the int version field; each setter updates only its own field, so nothing
	 * keeps the two in step.
	 */
	private String versionChar;//版本号
	private String phoneModel;//手机型号

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getVersionChar() {
		return versionChar;
	}

	public void setVersionChar(String versionChar) {
		this.versionChar = versionChar;
	}

	public String getPhoneBrand() {
		return phoneBrand;
	}

	public void setPhoneBrand(String phoneBrand) {
		this.phoneBrand = phoneBrand;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getYuntaiMac() {
		return yuntaiMac;
	}

	public void setYuntaiMac(String yuntaiMac) {
		this.yuntaiMac = yuntaiMac;
	}

	public String getTrackMac() {
		return trackMac;
	}

	public void setTrackMac(String trackMac) {
		this.trackMac = trackMac;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Returns 0.0 until set, which reads the same as a real zero coordinate; getLatitude behaves
	 * the same way.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
