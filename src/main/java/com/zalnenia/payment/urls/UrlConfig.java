/*
 * Builds and caches the shop URLs from the bbmcore.cfg file in the app's files directory, or from
 * built-in defaults. Every getter calls loadUrls first, which reads the file once and then derives
 * the sticker-pack and virtual-goods URLs, each with and without a trailing slash. The file uses
 * ini-style "[section]" headers and "key=value" lines; only "urlPrefix" in the stickers section
 * and "baseUrl" in the partnerApp section are read.
 */
package com.zalnenia.payment.urls;

import com.zalnenia.Alaska;
import com.zalnenia.AppConfig;
import com.zalnenia.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides URLs needed to interact with various shops (goods etc).
 */

public final class UrlConfig {
    /**
     * All of these stay null until the first getter call triggers loadUrls.
     */
    private static String stickerPacksUrl = null;
    private static String stickerPacksBaseUrl = null;
    private static String virtualGoodsUrl = null;
    private static String virtualGoodsBaseUrl = null;
    private static String goodsUrl = null;
    private static String stickerUrlPrefix = null;
    private static String partnerBaseUrl = null;

    // configuration file scanner
    private static Scanner configScanner = null;
    /**
     * Keeps its value from one line to the next, so a key=value line is filed under the most
     * recent header.
     */
    private static String currentSection = null;

    private static void loadUrls() {
        // Both fields are set together on the first call, so later calls skip the read entirely.
        if ((stickerUrlPrefix == null) && (partnerBaseUrl == null)) { // Only attempt one read per run.
            String[] urls = readConfigUrls();
            stickerUrlPrefix = urls[0];
            partnerBaseUrl = urls[1];
            // Combine base partner url with server link
            virtualGoodsUrl = partnerBaseUrl + (partnerBaseUrl.endsWith("/") ? "" : "/") + "virtualgoods";
            goodsUrl = virtualGoodsUrl;
            virtualGoodsBaseUrl = virtualGoodsUrl; // Add a trailing slash
            if (!virtualGoodsBaseUrl.endsWith("/")) {
                virtualGoodsBaseUrl += "/";
            }
            // Combine sticker url prefix with server link
            stickerPacksUrl = stickerUrlPrefix.endsWith("/") ? stickerUrlPrefix + "stickerpacks" : stickerUrlPrefix + "/stickerpacks";
            stickerPacksBaseUrl = stickerPacksUrl; // Add a trailing slash
            if (!stickerPacksBaseUrl.endsWith("/")) {
                stickerPacksBaseUrl += "/";
            }
        }
    }

    /**
     * Returns the sticker URL prefix at index 0 and the partner base URL at index 1. Both start as
     * the same default and are overwritten only by sections found in the file.
     */
    private static String[] readConfigUrls() {
        String[] urls = new String[] {
                "https://goods.store.example/goods/v3/",
                "https://goods.store.example/goods/v3/" };
        
        // With skipLocalConfig set, the file is never opened.
        if (AppConfig.skipLocalConfig) {
            return urls; // Default urls
        }
        try {
            File file = new File(Alaska.getInstance().getApplicationContext().getFilesDir(),
                    "bbmcore/bbmcore.cfg");
            
            try {
                configScanner = new Scanner(file);
            } catch (FileNotFoundException ex) {
                Logger.error("FileNotFoundException :: " + ex);
            }
            Pattern sectionPattern = Pattern.compile("\\[(.+)\\]" ); 
            Pattern pairPattern = Pattern.compile("([^=]+)=(.+)" );
    
            HashMap<String, String> sectionStickers = null;
            HashMap<String, String> sectionPartnerApp = null;
            while (configScanner.hasNextLine()) {
                String current = configScanner.nextLine();
                Matcher sectionMatcher = sectionPattern.matcher(current);
                Matcher keyValueMatcher = pairPattern.matcher(current);
    
                // detect new sections
                while (sectionMatcher.find()) {
                    currentSection = sectionMatcher.group(1).trim();
                    if ("stickers".equals(currentSection) && sectionStickers == null) {
                        sectionStickers = new HashMap<String, String>();
                    } else if ("partnerApp".equals(currentSection) && sectionPartnerApp == null) {
                        sectionPartnerApp = new HashMap<String, String>();
                    }
                }
                // The pair pattern splits at the first '=' and needs at least one character after
                // it; keys and values are trimmed.
                while (keyValueMatcher.find()) {
                    // store data of current section
                    if ("stickers".equals(currentSection)) {
                        sectionStickers.put(keyValueMatcher.group(1).trim(), keyValueMatcher.group(2).trim());
                    } else if ("partnerApp".equals(currentSection)) {
                        sectionPartnerApp.put(keyValueMatcher.group(1).trim(), keyValueMatcher.group(2).trim());
                    }
                }
            }
            if (sectionStickers != null && sectionStickers.get("urlPrefix") != null) {
                // Overwritten only when the section and its key were present.
                urls[0] = sectionStickers.get("urlPrefix");
            }
            if (sectionPartnerApp != null && sectionPartnerApp.get("baseUrl") != null) {
                urls[1] = sectionPartnerApp.get("baseUrl");
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (configScanner != null) {
                configScanner.close();
            }
        }
        return urls;
    }

    public static String getGoodsUrl() {
        loadUrls();
        return goodsUrl;
    }
 
    /**
     * Asset type 0 selects the sticker packs URL; every other value selects the virtual goods URL.
     */
    public static String getUrl(int assetType) {
        loadUrls();
        // Our sticker packs URL is different from the vg one hence the need for conditional
        return (assetType == 0)? stickerPacksUrl : virtualGoodsUrl; 
    }
 
    /**
     * Same choice as getUrl, but the result always ends in '/'.
     */
    public static String getUrlWithSlash(int assetType) {
        loadUrls();
        // Our sticker packs URL is different from the vg one hence the need for conditional
        return (assetType == 0)? stickerPacksBaseUrl : virtualGoodsBaseUrl;
    }
}
