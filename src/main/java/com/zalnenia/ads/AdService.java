/*
 * Builds a data schema with three entity kinds, ad and offer keyed by id and both cached and
 * persisted, and global keyed by name and cached only, then opens a Repository over it. The global
 * entities are queried once at construction into a FeatureFlag cache that getGlobal reads by name.
 * Ad lookups and ad observation each build a fresh ad query, and requests are sent by passing
 * their params to the repository's client.
 */
package com.zalnenia.ads;

import com.zalnenia.data.store.EntityDefinition;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.data.store.Repository;
import com.zalnenia.data.store.Schema;
import com.zalnenia.data.store.ServiceConfig;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.Result;
import com.zalnenia.session.SessionContext;
import com.zalnenia.util.FeatureFlag;

import java.util.ArrayList;
import java.util.List;

public class AdService {
	private final Repository repository;
	private final Cache<FeatureFlag> cache;
	
	public AdService(final SessionContext context, final ServiceConfig serviceConfig) {
		
		final Schema schema = new Schema();
		final List<String> entityList_ad = new ArrayList<String>();
		entityList_ad.add("id");
		final EntityDefinition ad = new EntityDefinition("ad", entityList_ad);
		ad.cached = true;
		ad.persisted = true;
		// NO_BUTTON is also the value Ad starts with for callToAction.
		ad.addDefault("callToAction", "NO_BUTTON");
		schema.add(ad);
	
		final List<String> entityList_global = new ArrayList<String>();
		entityList_global.add("name");
		final EntityDefinition global = new EntityDefinition("global", entityList_global);
		global.cached = true;
		global.persisted = false;
		schema.add(global);
		
		final List<String> entityList_offer = new ArrayList<String>();
		entityList_offer.add("id");
		final EntityDefinition offer = new EntityDefinition("offer", entityList_offer);
		offer.cached = true;
		offer.persisted = true;
		schema.add(offer);
		
		this.repository = new Repository(context, schema, serviceConfig);
		// Built once here, so the global cache exists before any getGlobal call.
		this.cache = this.repository.query(new EntityQuery("global"), FeatureFlag.class).build();
	}

	public void sendRequest(final Request request) {
		this.repository.client.send(request.params);
	}

	public Ad getAdById(final String id) {
		final EntityQuery adQuery = new EntityQuery("ad");

		return this.repository.query(adQuery, id, Ad.class);
	}
	
	/**
	 * The filter is handed to the repository along with the query; the Result carries Ad items.
	 */
	public Result<Ad> observeAds(final AdFilter filter) {
		final EntityQuery adQuery = new EntityQuery("ad");

		return this.repository.query(adQuery, Ad.class, filter);
	}

	public FeatureFlag getGlobal(final String name) {
		return this.cache.get(name).get();
	}
}
