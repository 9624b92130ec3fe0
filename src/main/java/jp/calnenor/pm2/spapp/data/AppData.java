package jp.calnenor.pm2.spapp.data;

/**
 * アプリ内のデータ共通インターフェース
 */
public interface AppData {

}
