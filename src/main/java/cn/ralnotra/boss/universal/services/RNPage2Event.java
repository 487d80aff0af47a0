package cn.ralnotra.boss.universal.services;

/** Asks RNPage2 to come to the front. */
public class RNPage2Event {
}
