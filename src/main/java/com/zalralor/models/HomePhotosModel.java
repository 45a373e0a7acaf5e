/*
 * Holds the transition styles for moving between home photos; DefaultFade is what an unrecognised
 * style name maps to.
 */
package com.zalralor.models;

/**
 * The home screen's photos.
 */
public class HomePhotosModel {

	public enum TransitionType {
		DefaultFade, ShiftLeft, ShiftRight, RevealFromRight, RevealFromLeft, RevealFromTop,
		RevealFromBottom, MoveInFromBottom, MoveInFromTop, MoveInFromLeft, MoveInFromRight,
		LaunchClose, LaunchOpen
	}
}
