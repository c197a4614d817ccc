/*
 * Form27DParser fills the bean record by record: header fields from H, verification fields from V,
 * and table rows appended through the list getters, which hand out the bean's own lists. Every
 * field starts as "" or an empty list, so a certificate lacking a V record or some table has no
 * null fields unless a setter is given null.
 */
package in.gov.fenletec.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One Form 27D certificate as the report shows it: the header, the four tables (one map a row,
 * keyed by the column names in Constants) and the verification block.
 */
public class Form27DBean {

	/**
	 * certificateNo to periodicity take H fields 1 to 13 in this order.
	 */
	private String certificateNo;
	private String lastUpdatedOn;
	private String collectorTAN;
	private String collectorPAN;
	private String collectorName;
	private String collectorAddress;
	private String collecteePAN;
	private String collecteeName;
	private String collecteeAddress;
	private String assessmentYear;
	private String periodFrom;
	private String periodTo;
	private String periodicity;
	/**
	 * verifierName to verificationDate take V fields 1 to 7 in this order; verifiedAmount stays
	 * text as given.
	 */
	private String verifierName;
	private String verifierParentName;
	private String verifierDesignation;
	private String verifiedAmount;
	private String verifiedAmountInWords;
	private String place;
	private String verificationDate;
	/**
	 * P rows: amount, nature, date, book status and reference number, keyed by the PAYMENT_COL_
	 * constants.
	 */
	private List<Map<String, Object>> paymentSummary;
	/**
	 * Q rows: quarter, receipt, deduction and deposit.
	 */
	private List<Map<String, Object>> taxCollected;
	/**
	 * C rows: tax deposited, BSR code, deposit date, challan number and book status.
	 */
	private List<Map<String, Object>> cinTaxCollected;
	/**
	 * B rows: tax deposited, receipt, DDO sequence, deposit date and book status.
	 */
	private List<Map<String, Object>> binTaxCollected;
	/**
	 * Set from the export call's signature flag; a signed certificate prints a digital signature
	 * notice in place of the signature line.
	 */
	private boolean digitallySigned;

	public Form27DBean() {
		// Construction and a later reset go through the same defaults.
		initializeProperties();
	}

	/**
	 * Empties every field, so that the bean can be filled again.
	 */
	public void initializeProperties() {
		// Strings are reset to "", never null.
		certificateNo = "";
		lastUpdatedOn = "";
		collectorTAN = "";
		collectorPAN = "";
		collectorName = "";
		collectorAddress = "";
		collecteePAN = "";
		collecteeName = "";
		collecteeAddress = "";
		assessmentYear = "";
		periodFrom = "";
		periodTo = "";
		periodicity = "";
		verifierName = "";
		verifierParentName = "";
		verifierDesignation = "";
		verifiedAmount = "";
		verifiedAmountInWords = "";
		place = "";
		verificationDate = "";
		// New lists are made rather than cleared, so a list taken from a getter before the reset
		// keeps its rows and is no longer part of the bean.
		paymentSummary = new ArrayList<Map<String, Object>>();
		taxCollected = new ArrayList<Map<String, Object>>();
		cinTaxCollected = new ArrayList<Map<String, Object>>();
		binTaxCollected = new ArrayList<Map<String, Object>>();
		digitallySigned = false;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getCollectorTAN() {
		return collectorTAN;
	}

	public void setCollectorTAN(String collectorTAN) {
		this.collectorTAN = collectorTAN;
	}

	public String getCollectorPAN() {
		return collectorPAN;
	}

	public void setCollectorPAN(String collectorPAN) {
		this.collectorPAN = collectorPAN;
	}

	public String getCollectorName() {
		return collectorName;
	}

	public void setCollectorName(String collectorName) {
		this.collectorName = collectorName;
	}

	public String getCollectorAddress() {
		return collectorAddress;
	}

	public void setCollectorAddress(String collectorAddress) {
		this.collectorAddress = collectorAddress;
	}

	public String getCollecteePAN() {
		return collecteePAN;
	}

	public void setCollecteePAN(String collecteePAN) {
		this.collecteePAN = collecteePAN;
	}

	public String getCollecteeName() {
		return collecteeName;
	}

	public void setCollecteeName(String collecteeName) {
		this.collecteeName = collecteeName;
	}

	public String getCollecteeAddress() {
		return collecteeAddress;
	}

	public void setCollecteeAddress(String collecteeAddress) {
		this.collecteeAddress = collecteeAddress;
	}

	public String getAssessmentYear() {
		return assessmentYear;
	}

	public void setAssessmentYear(String assessmentYear) {
		this.assessmentYear = assessmentYear;
	}

	public String getPeriodFrom() {
		return periodFrom;
	}

	public void setPeriodFrom(String periodFrom) {
		this.periodFrom = periodFrom;
	}

	public String getPeriodTo() {
		return periodTo;
	}

	public void setPeriodTo(String periodTo) {
		this.periodTo = periodTo;
	}

	public String getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(String periodicity) {
		this.periodicity = periodicity;
	}

	public String getVerifierName() {
		return verifierName;
	}

	public void setVerifierName(String verifierName) {
		this.verifierName = verifierName;
	}

	public String getVerifierParentName() {
		return verifierParentName;
	}

	public void setVerifierParentName(String verifierParentName) {
		this.verifierParentName = verifierParentName;
	}

	public String getVerifierDesignation() {
		return verifierDesignation;
	}

	public void setVerifierDesignation(String verifierDesignation) {
		this.verifierDesignation = verifierDesignation;
	}

	public String getVerifiedAmount() {
		return verifiedAmount;
	}

	public void setVerifiedAmount(String verifiedAmount) {
		this.verifiedAmount = verifiedAmount;
	}

	public String getVerifiedAmountInWords() {
		return verifiedAmountInWords;
	}

	public void setVerifiedAmountInWords(String verifiedAmountInWords) {
		this.verifiedAmountInWords = verifiedAmountInWords;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getVerificationDate() {
		return verificationDate;
	}

	public void setVerificationDate(String verificationDate) {
		this.verificationDate = verificationDate;
	}

	/**
	 * Returns the bean's own list with no copy; adding a row here adds it to the certificate,
	 * which is how the parser fills each table, as the four lists have no setters.
	 */
	public List<Map<String, Object>> getPaymentSummary() {
		return paymentSummary;
	}

	public List<Map<String, Object>> getTaxCollected() {
		return taxCollected;
	}

	public List<Map<String, Object>> getCinTaxCollected() {
		return cinTaxCollected;
	}

	public List<Map<String, Object>> getBinTaxCollected() {
		return binTaxCollected;
	}

	public boolean isDigitallySigned() {
		return digitallySigned;
	}

	public void setDigitallySigned(boolean digitallySigned) {
		this.digitallySigned = digitallySigned;
	}

}
