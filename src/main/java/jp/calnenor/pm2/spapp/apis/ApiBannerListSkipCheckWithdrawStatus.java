/*
 * Reuses ApiBannerList's requests unchanged and adds only the SkipCheckWithdrawalStatusApis
 * interface.
 */
package jp.calnenor.pm2.spapp.apis;

public class ApiBannerListSkipCheckWithdrawStatus extends ApiBannerList implements SkipCheckWithdrawalStatusApis {
}
