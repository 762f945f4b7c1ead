// Stands in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator); called members only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/** A view a CommonNavigator draws under its titles. */
interface IPagerIndicator
