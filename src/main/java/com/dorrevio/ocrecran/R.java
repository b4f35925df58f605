package com.dorrevio.ocrecran;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131492864;
        public static int data_extraction_rules = 2131492865;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131296256;
    }

    public static final class id {
        private id() {}
        public static int btnCloseAll = 2131034157;
        public static int btnCopy = 2131034158;
        public static int ocrText = 2131034186;
        public static int popupContainer = 2131034187;
    }

    public static final class layout {
        private layout() {}
        public static int ocr_popup = 2131165191;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2130968597;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }
}
