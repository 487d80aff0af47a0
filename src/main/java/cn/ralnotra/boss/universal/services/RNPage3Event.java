package cn.ralnotra.boss.universal.services;

/** Asks RNPage3 to come to the front. */
public class RNPage3Event {
}
