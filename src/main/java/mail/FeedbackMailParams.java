/*
 * Mutable holder of what the feedback mail is built from. The mode is fixed at construction; every
 * other field has a plain setter that stores the value unchecked, and the last write before
 * FeedbackMailBuilder.build is what goes into the mail.
 */
package mail;

import android.net.Uri;

import androidx.annotation.Nullable;

import feedback2.FeedbackFragment;

/**
 * What the feedback mail is built from: the user's text, the box details the screen was opened
 * with, and the support data choices. The view models change one instance in place.
 */
public class FeedbackMailParams {
	private final FeedbackFragment.FeedbackMode mode;
	/**
	 * The text fields start as empty strings, not null; FeedbackMailBuilder appends message
	 * directly and calls isNotEmpty on boxModel, fritzOs, lastKnownError and supportDataId.
	 */
	private String message = "";
	@Nullable
	private Uri supportUri;
	/**
	 * Written into the mail text only when sendSupportData is true and the id is not empty.
	 */
	private String supportDataId = "";
	@Nullable
	private String noSupportDataReason;
	/**
	 * Separate from sendSupportData; FeedbackMailBuilder reads only sendSupportData, never this
	 * flag.
	 */
	private boolean supportDataAvailable;
	private boolean sendSupportData;
	private String fritzOs = "";
	private String boxModel = "";
	private String lastKnownError = "";
	/**
	 * When true, the mail text gets a DS-Lite line; when false, no line at all.
	 */
	private boolean dsLiteEnabled;

	public FeedbackMailParams(final FeedbackFragment.FeedbackMode mode) {
		this.mode = mode;
	}

	public FeedbackFragment.FeedbackMode getMode() {
		return mode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	@Nullable
	public Uri getSupportUri() {
		return supportUri;
	}

	public void setSupportUri(@Nullable final Uri supportUri) {
		this.supportUri = supportUri;
	}

	public String getSupportDataId() {
		return supportDataId;
	}

	public void setSupportDataId(final String supportDataId) {
		this.supportDataId = supportDataId;
	}

	@Nullable
	public String getNoSupportDataReason() {
		return noSupportDataReason;
	}

	public void setNoSupportDataReason(@Nullable final String noSupportDataReason) {
		this.noSupportDataReason = noSupportDataReason;
	}

	public boolean getSupportDataAvailable() {
		return supportDataAvailable;
	}

	public void setSupportDataAvailable(final boolean supportDataAvailable) {
		this.supportDataAvailable = supportDataAvailable;
	}

	public boolean getSendSupportData() {
		return sendSupportData;
	}

	public void setSendSupportData(final boolean sendSupportData) {
		this.sendSupportData = sendSupportData;
	}

	public String getFritzOs() {
		return fritzOs;
	}

	public void setFritzOs(final String fritzOs) {
		this.fritzOs = fritzOs;
	}

	public String getBoxModel() {
		return boxModel;
	}

	public void setBoxModel(final String boxModel) {
		this.boxModel = boxModel;
	}

	public String getLastKnownError() {
		return lastKnownError;
	}

	public void setLastKnownError(final String lastKnownError) {
		this.lastKnownError = lastKnownError;
	}

	public boolean getDsLiteEnabled() {
		return dsLiteEnabled;
	}

	public void setDsLiteEnabled(final boolean dsLiteEnabled) {
		this.dsLiteEnabled = dsLiteEnabled;
	}
}
