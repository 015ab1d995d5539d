package com.dordenix.angelica;

public final class R {

    public static final class string {


        public static final int angelica_progress_total=2131427359;

        public static final int angelica_progress_total_cur=2131427358;

        public static final int angelica_try_again=2131427360;

        public static final int angelica_progress_percent=2131427361;

        public static final int angelica_remaintime=2131427362;

        public static final int angelica_server_version=2131427363;

        public static final int angelica_current_version=2131427364;

        public static final int angelica_update_status=2131427365;

        public static final int angelica_extract_warning=2131427366;

        public static final int copyProgressDialogTitle=2131427346;

        public static final int messagebox_ok=2131427347;

        public static final int messagebox_cancel=2131427348;

        public static final int messagebox_yes=2131427349;

        public static final int messagebox_no=2131427350;

        public static final int no_emulator=2131427351;

        public static final int no_network=2131427352;

        public static final int messagebox_exit=2131427353;

        public static final int sd_storage_not_enough=2131427354;

        public static final int sd_storage_not_enough_msg=2131427355;

        public static final int game_pck_broken=2131427356;

        public static final int sd_storage_not_available=2131427357;

    }
}
