package app.privacy;

/**
 * What the user agrees to in the splash privacy dialog (privacy.PrivacyEntry is this interface).
 * PrivacyDialogManager.recordAgreement takes it with the consent; no caller reads a member of it.
 */
public interface PrivacyEntry {
}
