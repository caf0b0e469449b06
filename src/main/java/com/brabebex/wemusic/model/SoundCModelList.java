/*
 * Wrapper whose collection list receives a page of SoundCloudModel results.
 */
package com.brabebex.wemusic.model;

import java.util.List;

public class SoundCModelList {
    public List<SoundCloudModel> collection;
}
