package jp.calnenor.pm2.spapp;

/**
 * Google cloud message.
 */
public interface IGoogleCloudMessage {
    /**
     * GCMからのpush通知を受け取る。
     *
     * @param msg message.
     */
    void getData(String msg);
}
