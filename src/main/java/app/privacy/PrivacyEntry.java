package app.privacy;

/**
 * What the user agrees to in the splash privacy dialog.
 * PrivacyDialogManager.recordAgreement takes it with the consent; no caller reads a member of it.
 */
public interface PrivacyEntry {
}
