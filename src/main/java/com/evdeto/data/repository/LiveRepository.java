package com.evdeto.data.repository;

import com.evdeto.data.model.LiveCategory;

import java.util.List;

/**
 * Contrat de la couche live TV.
 */
public interface LiveRepository {
    /**
     * Catégories live TV avec le flag {@code fav}, incluant la catégorie
     * "Favorite" synthétique en tête (id=0).
     */
    List<LiveCategory> getCategories() throws Exception;
}
