/*
 * Declares an empty final class with no declared members.
 */
package com.garrivia.chickenfree.MainFragments.community;

public final class EmptyCommunityHolder {

}
