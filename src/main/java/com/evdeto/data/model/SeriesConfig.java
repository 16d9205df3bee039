/*
 * Three lists of category id integers, each created empty so callers can add without a null check.
 */
package com.evdeto.data.model;

import java.util.ArrayList;
import java.util.List;

public class SeriesConfig {
    public List<Integer> frEnCategoryIds = new ArrayList<>();
    public List<Integer> arabicCategoryIds = new ArrayList<>();
    public List<Integer> animeCategoryIds = new ArrayList<>();
}
