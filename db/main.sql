CREATE TABLE IF NOT EXISTS "task" (
	"name" TEXT NOT NULL PRIMARY KEY,
	"items" TEXT,
	"paramJson" TEXT,
	"itemNum" INTEGER,
	"expNum" INTEGER
);
CREATE TABLE IF NOT EXISTS "exp" (
	"taskName" TEXT NOT NULL,
	"params" TEXT NOT NULL,
	"resultJson" TEXT,
	"finishedTime" INTEGER,
	PRIMARY KEY ("taskName", "params")
);
