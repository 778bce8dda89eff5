/*
 * Categories a face reports, one per source FaceManager merges.
 */
package com.fenrazo.thu.face;

public enum FaceType {
	PreDefinedFace, ExtendFace, CustomFace
};
