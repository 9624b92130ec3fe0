package jp.calnenor.pm2.spapp;

/**
 * データバインディング（ViewBinding）トリガー用クラス
 */
public class DataBindingTriggerClass {
}
