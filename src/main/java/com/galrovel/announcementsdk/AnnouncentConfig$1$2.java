package com.galrovel.announcementsdk;

class AnnouncentConfig$1$2 implements Runnable {
	final AnnouncentConfig$1 owner;

	AnnouncentConfig$1$2(AnnouncentConfig$1 owner) {
		this.owner = owner;
	}

	public void run() {
		AnnouncentConfig.initcallback.initSuccess(0);
	}
}
