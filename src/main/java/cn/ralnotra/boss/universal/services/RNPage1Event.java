package cn.ralnotra.boss.universal.services;

/** Asks RNPage1 to come to the front. */
public class RNPage1Event {
}
