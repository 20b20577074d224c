package com.selravan.game.core.api;

public final class Constants {

    /**
     * Private constructor so the holder is never instantiated; the nested classes are used only
     * for their static fields.
     */
    private Constants() { /* empty */ }

    /**
     * Bare host names without scheme or path, grouped into a general and an adult set with the
     * same five environment names.
     */
    public static final class Domain {

        public static final class General {

            public static final String RELEASE = "www.general-games.example";

            public static final String STAGING = "stg-www.general-games.example";

            public static final String DEVELOP = "dev5-www.general-games.example";

            public static final String SANDBOX = "sbox-www.general-games.example";

            public static final String VERIFICATION = "test1-www.general-games.example";
        }

        public static final class Adult {

            public static final String RELEASE = "www.adult-games.example";

            public static final String STAGING = "stg-www.adult-games.example";

            public static final String DEVELOP = "dev5-www.adult-games.example";

            public static final String SANDBOX = "sbox-www.adult-games.example";

            public static final String VERIFICATION = "test1-www.adult-games.example";
        }
    }

    /**
     * Full base URLs, with scheme, for the mobile API for each environment.
     */
    public static final class SelravanApiEndpoint {

        public static final String RELEASE = "https://mobileapi.general-games.example/";

        public static final String STAGING = "https://stg-mobileapi.adult-games.example/";

        public static final String DEVELOP = "https://dev5-mobileapi.adult-games.example/";

        public static final String SANDBOX = "https://sbox-mobileapi.general-games.example";

        public static final String VERIFICATION = "https://test1-mobileapi.adult-games.example/";
    }
    
    /**
     * Full base URLs, with scheme and REST path, for the social network API for each environment.
     */
    public static final class SocialNetEndpoint {

        public static final String RELEASE = "https://osapi.social-games.example/social_android/rest/";

        public static final String STAGING = "http://stg-osapi.social-games.example/social/rest/";

        public static final String DEVELOP = "http://dev5-osapi.social-games.example/social/rest/";

        public static final String SANDBOX = "http://sbox-osapi.social-games.example/social_android/rest/";

        public static final String VERIFICATION = "http://test1-osapi.social-games.example/social/rest/";
    }

    /**
     * Each template has exactly one %s, so a single host argument must be passed when formatting;
     * the scheme and path are fixed here.
     */
    public static final class MenuUrl {

        public static final String SELRAVAN_TOP = "http://%s/home/";

        public static final String GOLD_PURCHASE = "http://%s/members/cart/purchase/gold/";

        public static final String WEBSITE_CONTACT = "https://%s/support/general-inquiries/";

        public static final String GAME_SUPPORT = "http://%s/support/game-inquiries/";

        public static final String TERMS_OF_USE = "http://%s/terms/";

        public static final String FAQ = "https://%s/support/";
        
        public static final String COOKIE_URL = "http://%s/";
    }
}
