package config;

/** What a confirm dialog's "同意" runs (AppConfig.dialogCallback). */
public interface DialogCallback {
    void onConfirm();
}
