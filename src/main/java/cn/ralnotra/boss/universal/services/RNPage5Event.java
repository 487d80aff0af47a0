package cn.ralnotra.boss.universal.services;

/** Asks RNPage5 to come to the front. */
public class RNPage5Event {
}
