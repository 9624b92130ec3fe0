package jp.calnenor.pm2.spapp.apis;

/**
 * Statusチェックのスキップを行うApis定義である
 */
public interface SkipCheckWithdrawalStatusApis {

}
