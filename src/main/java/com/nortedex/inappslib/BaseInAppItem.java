/*
 * Mutable record for one product: the identifier is fixed at construction, and the purchase state
 * and price details are filled in later through setters.
 */
package com.nortedex.inappslib;

/**
 * One store product. isPurchased stays null until the billing service has answered.
 */
public class BaseInAppItem {

	private String identifier;

	/**
	 * Boolean rather than boolean, so null can mean not yet known alongside true and false.
	 */
	private Boolean isPurchased;

	/**
	 * The price is kept both as display text and as a number, each set on its own; nothing here
	 * keeps the two in step.
	 */
	private String productPriceText;

	private double productPriceValue;

	private String currencySymbol;

	private String currencyCode;

	public BaseInAppItem(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Boolean isPurchased() {
		return isPurchased;
	}

	public void setIsPurchased(Boolean isPurchased) {
		this.isPurchased = isPurchased;
	}

	public String getProductPriceText() {
		return productPriceText;
	}

	public void setProductPriceText(String productPriceText) {
		this.productPriceText = productPriceText;
	}

	public double getProductPriceValue() {
		return productPriceValue;
	}

	public void setProductPriceValue(double productPriceValue) {
		this.productPriceValue = productPriceValue;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
