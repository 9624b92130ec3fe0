package jp.calnenor.pm2.spapp.util;

// 復帰時のダイアログ確認をスキップする対象を示すマーカー
public interface OnResumeDialogCheckSkipMarker {}
