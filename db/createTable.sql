DROP TABLE IF EXISTS "exp";
DROP TABLE IF EXISTS "task";
CREATE TABLE "task" (
	"name" TEXT NOT NULL PRIMARY KEY,
	"items" TEXT,
	"paramJson" TEXT,
	"itemNum" INTEGER,
	"expNum" INTEGER
);
CREATE TABLE "exp" (
	"taskName" TEXT NOT NULL,
	"params" TEXT NOT NULL,
	"resultJson" TEXT,
	"finishedTime" INTEGER,
	PRIMARY KEY ("taskName", "params")
);
