package jp.co.telmevik.common.utils;

/**
 * common.utils から使うデバッグログ（guideapp.common.Logger と同じ）
 */
public class Logger extends jp.co.telmevik.guideapp.common.Logger {
}
