package menu;

/**
 * The three series menus. Declaration order matters: SeriesPlayerActivity picks the config id
 * list and the search history key by ordinal (1 = Arabic, 2 = anime). The name is the
 * "series_menu_type" extra; id is the type the series-categories request sends.
 */
public enum SeriesMenuType {
    SERIES("series"),
    SERIES_AR("series_ar"),
    ANIME("anime");

    public final String id;

    SeriesMenuType(String id) {
        this.id = id;
    }
}
