/*
 * Serializable order passed between screens as an Intent extra. It holds the order type, amount
 * and rate type as strings, kept exactly as set, so "50.5" stays "50.5". The card read is held in
 * an EmvCardInfo, which must itself be serializable for the whole order to serialize.
 */
package com.galriren.hc.pay.beans;

import java.io.Serializable;

/**
 * 
 * @Description 订单信息
 *
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderType; // 订单类型
	private String amountSum; // 金额
	private String rateType; // 费率类型
	private EmvCardInfo emvCardInfo; // 刷卡信息

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getAmountSum() {
		return amountSum;
	}

	public void setAmountSum(String amountSum) {
		this.amountSum = amountSum;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	public EmvCardInfo getEmvCardInfo() {
		return emvCardInfo;
	}

	public void setEmvCardInfo(EmvCardInfo emvCardInfo) {
		this.emvCardInfo = emvCardInfo;
	}
}
