{"theme_cfg":"${base}/theme_wallpaper/theme_cfg_cn.zip","wallpaper_cfg":"${base}/theme_wallpaper/wallpaper_cfg_cn.zip"}
