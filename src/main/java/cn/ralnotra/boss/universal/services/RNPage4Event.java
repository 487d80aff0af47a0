package cn.ralnotra.boss.universal.services;

/** Asks RNPage4 to come to the front. */
public class RNPage4Event {
}
